// Stand-in for com.github.akashandroid90.imageletter.MaterialLetterIcon (letter-icon library, not
// served): draws a coloured shape (1 = circle, otherwise a rectangle) with a letter in its middle.
package com.github.akashandroid90.imageletter;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

public class MaterialLetterIcon extends View {

    private final Paint shapePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint letterPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private String letter = "";
    private boolean initials;
    private int initialsNumber = 1;
    private int shapeType;

    public MaterialLetterIcon(Context context) {
        this(context, null);
    }

    public MaterialLetterIcon(Context context, AttributeSet attrs) {
        // Shape colour, letter colour and the 18 sp size are fixed defaults, and attrs reach only
        // View; the library's MaterialLetterIcon reads shape, colours, letter and size from XML
        // attributes.
        super(context, attrs);
        shapePaint.setColor(Color.GRAY);
        letterPaint.setColor(Color.WHITE);
        letterPaint.setTextAlign(Paint.Align.CENTER);
        setLetterSize(18);
    }

    public void setInitials(boolean initials) {
        this.initials = initials;
        invalidate();
    }

    public void setInitialsNumber(int initialsNumber) {
        this.initialsNumber = initialsNumber;
        invalidate();
    }

    /** Size in sp. */
    public void setLetterSize(int size) {
        letterPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, size,
                getResources().getDisplayMetrics()));
        invalidate();
    }

    public void setLetter(String letter) {
        this.letter = letter == null ? "" : letter;
        invalidate();
    }

    public void setShapeType(int shapeType) {
        this.shapeType = shapeType;
        invalidate();
    }

    public void setShapeColor(int color) {
        shapePaint.setColor(color);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int w = getWidth();
        int h = getHeight();
        if (shapeType == 1) {
            canvas.drawCircle(w / 2f, h / 2f, Math.min(w, h) / 2f, shapePaint);
        } else {
            canvas.drawRect(0, 0, w, h, shapePaint);
        }
        String text = letter;
        if (initials) {
            StringBuilder sb = new StringBuilder();
            for (String part : letter.trim().split("\\s+")) {
                if (part.length() > 0 && sb.length() < initialsNumber) {
                    sb.append(part.charAt(0));
                }
            }
            text = sb.toString();
        }
        float y = h / 2f - (letterPaint.descent() + letterPaint.ascent()) / 2f;
        canvas.drawText(text.toUpperCase(), w / 2f, y, letterPaint);
    }
}
