/*
 * A menu entry that shows either a remote picture or a local drawable icon, with text, a link, a
 * red-dot count, a text colour and a visibility flag. Identity rests on text and pic alone:
 * equals, hashCode and compareTo all use just those two fields. Sorting, sets and maps therefore
 * agree with each other, and entries that differ only in url, icon or show count as the same.
 */
package com.talrera.bean.other;

import android.os.Build;

import androidx.annotation.ColorInt;
import androidx.annotation.DrawableRes;
import androidx.annotation.RequiresApi;

import java.io.Serializable;
import java.util.Comparator;
import java.util.Objects;

public class MyMenu implements Serializable,Comparable<MyMenu> {
    public String pic;
    public String text;
    public String url;

    public int redDot;

    @DrawableRes
    public int icon;
    @ColorInt
    public int textColor;

    public boolean show;

    public MyMenu() {
    }

    @Override
    public boolean equals(Object o) {
        // The instanceof check also accepts subclasses. Objects.equals makes two null texts, or
        // two null pics, count as equal.
        if (o == this) return true;
        if (!(o instanceof MyMenu)) {
            return false;
        }

        // value equality check
        MyMenu other = (MyMenu) o;
        return Objects.equals(text, other.text) && Objects.equals(pic, other.pic);

    }

    /**
     * Marked for API 24 and up, so Comparator.nullsFirst is used only where it is available.
     */
    @RequiresApi(api = Build.VERSION_CODES.N)
    @Override
    public int compareTo(MyMenu o) {
        // The same instance returns 0 at once. A null or a different runtime class throws
        // IllegalArgumentException rather than being ordered.
        if (this == o) {
            return 0;
        }
        if (o == null || getClass() != o.getClass()) {
            throw new IllegalArgumentException();
        }

        // Text, then pic, in their natural order; a null sorts first, as equals treats two nulls as equal.
        Comparator<String> textComparator = Comparator.nullsFirst(Comparator.naturalOrder());

        // For example, text "A" against "B" gives a negative result. With both texts "A", a null
        // pic against "x" is also negative, because nulls sort first.
        int comparison = textComparator.compare(this.text, o.text);
        if (comparison != 0) {
            return comparison;
        } else {
            return textComparator.compare(this.pic, o.pic);
        }
    }

    public String getPic() {
        return pic;
    }

    public void setPic(String pic) {
        this.pic = pic;
    }

    public String getText() {
        return text;
    }


    public void setText(String text) {
        this.text = text;
    }

    @Override
    public int hashCode() {
        // Hashes the same two fields that equals compares, so equal menus land in the same hash
        // bucket.
        return Objects.hash(text, pic);
    }
}
