// Stand-in for the download manager's storage-root type: the one member the app implements.
package com.novoda.downloadmanager;

public interface StorageRoot {
    String path();
}
