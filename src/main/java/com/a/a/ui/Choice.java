package com.a.a.ui;

/**
 * The LCDUI Choice: a set of elements, each a string with an optional image, of which some are
 * selected.
 */
public interface Choice {
    /**
     * The kinds a Choice can have, as returned by getKind.
     */
    int EXCLUSIVE = 1;
    int MULTIPLE = 2;
    int IMPLICIT = 3;

    int getSelectedIndex();

    /**
     * Fills selected with each element's state; the array must hold at least size() entries.
     */
    int getSelectedFlags(boolean[] selected);

    void setSelectedFlags(boolean[] selected);

    void setSelected(int elementNum, boolean selected);

    int size();

    String getString(int elementNum);

    boolean isSelected(int elementNum);

    int append(String stringPart, Image imagePart);

    void delete(int elementNum);

    void insert(int elementNum, String stringPart, Image imagePart);

    void set(int elementNum, String stringPart, Image imagePart);

    void deleteAll();

    void setChoiceFont(int elementNum, Font font);

    Font getFont(int elementNum);

    Image getImage(int elementNum);

    void setFitPolicy(int policy);

    int getKind();
}
