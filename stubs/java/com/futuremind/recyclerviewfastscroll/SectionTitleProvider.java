// Stand-in for com.futuremind.recyclerviewfastscroll.SectionTitleProvider (fast-scroll library, not
// served): an adapter gives the bubble text of a position.
package com.futuremind.recyclerviewfastscroll;

public interface SectionTitleProvider {
    String getSectionTitle(int position);
}
