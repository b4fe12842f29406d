package com.a.a.ui;

import android.app.Activity;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.meteoroid.core.ActivityHost;

/**
 * A list of choices backed by a ListView, with parallel adapters holding the texts and the images.
 */
public class ChoiceGroup extends Screen implements Choice, AdapterView.OnItemClickListener {

    private int choiceType;
    private ArrayAdapter<String> textAdapter;
    private ArrayAdapter<Image> imageAdapter;
    private List<String> texts = new ArrayList<>();
    private List<Image> images = new ArrayList<>();
    private ListView listView;
    private LinearLayout container;
    /**
     * Set only by clicks, so for the implicit type it stays 0 until the first click.
     */
    private int selectedIndex; //For choice group with type IMPLICIT

    public Command selectCommand;

    public ChoiceGroup(String title, int choiceType) {
        this(title, choiceType, null, null);
    }

    public ChoiceGroup(String title, int choiceType, String[] stringElements, Image[] imageElements) {
        super(title);
        this.choiceType = choiceType;
        if (stringElements == null) stringElements = new String[0];
        if (imageElements == null) imageElements = new Image[stringElements.length];
        selectCommand = new Command("", Command.SCREEN, 0);
        Activity context = ActivityHost.getActivity();
        texts.addAll(Arrays.asList(stringElements));
        images.addAll(Arrays.asList(imageElements));
        this.textAdapter = new ArrayAdapter<>(context, getLayoutResource(choiceType), texts);
        this.textAdapter.setNotifyOnChange(true);
        this.imageAdapter = new ArrayAdapter<>(context, getLayoutResource(choiceType), images);
        this.listView = new ListView(context);
        listView.setAdapter(this.textAdapter);
        listView.setBackgroundColor(0xFF000000);
        listView.setChoiceMode(getChoiceMode(choiceType));
        // Back key presses are consumed and never reach the activity.
        listView.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (event.getAction() == KeyEvent.ACTION_DOWN) {
                    switch (keyCode) {
                        case KeyEvent.KEYCODE_BACK:
                            return true;
                    }
                }
                return false;
            }
        });
        listView.setOnItemClickListener(this);
        container = new LinearLayout(ActivityHost.getActivity());
        container.setLayoutParams(new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT));
        container.setOrientation(LinearLayout.VERTICAL);
        container.addView(listView);
    }

    // 1 is exclusive, 2 is multiple, anything else uses the plain layout
    private int getLayoutResource(int choiceType) {
        int layoutId = android.R.layout.simple_list_item_1;
        switch (choiceType) {
            case EXCLUSIVE:
                layoutId = android.R.layout.simple_list_item_single_choice;
                break;
            case MULTIPLE:
                layoutId = android.R.layout.simple_list_item_multiple_choice;
                break;
            default:
                break;
        }
        return layoutId;
    }

    // 1 is exclusive, 2 is multiple, 3 is implicit
    private int getChoiceMode(int choiceType) {
        int choiceMode;
        switch (choiceType) {
            case EXCLUSIVE:
                choiceMode = ListView.CHOICE_MODE_SINGLE;
                break;
            case MULTIPLE:
                choiceMode = ListView.CHOICE_MODE_MULTIPLE;
                break;
            case IMPLICIT:
                choiceMode = ListView.CHOICE_MODE_NONE;
                break;
            default:
                throw new IllegalArgumentException("Invalid listType.");
        }
        return choiceMode;
    }

    /**
     * Returns the selected element index:
     * - for the EXCLUSIVE list type the first checked index, -1 if none is checked
     * - for the MULTIPLE list type always -1
     * - for the IMPLICIT list type the last clicked index
     *
     * @return the index of the selected element, or -1 if there is no selected element.
     */
    @Override
    public int getSelectedIndex() {
        // The exclusive and unknown types both scan the checked items and return the first one
        // checked.
        int selected = -1;
        switch (choiceType) {
            case EXCLUSIVE:
            default:
                for (int i = 0; i < listView.getCount(); i++)
                    if (listView.isItemChecked(i)) return i;
                break;
            case MULTIPLE:
                break;
            case IMPLICIT:
                selected = selectedIndex;
                break;
        }
        return selected;
    }

    @Override
    public int getSelectedFlags(boolean[] selected) {
        // The array must be at least as long as the list.
        if (selected.length < textAdapter.getCount())
            throw new IllegalArgumentException();
        for (int i = 0; i < selected.length; i++)
            selected[i] = listView.isItemChecked(i);
        return listView.getCheckedItemCount();
    }

    @Override
    public void setSelectedFlags(boolean[] selected) {
        if (selected.length < textAdapter.getCount())
            throw new IllegalArgumentException();
        Display.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                for (int i = 0; i < textAdapter.getCount(); i++)
                    listView.setItemChecked(i, selected[i]);
            }
        });
    }

    /*
     * Sets the selected state of the element specified by elementNum.
     */
    @Override
    public void setSelected(int elementNum, boolean selected) {
        Display.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                listView.setItemChecked(elementNum, selected);
            }
        });
    }

    /**
     * Returns the count of the number of elements in this Choice.
     *
     * @return the number of elements (both selected and unselected) in this Choice.
     */
    @Override
    public int size() {
        return textAdapter.getCount();
    }

    /*
     * Returns the string of the element (line) at elementNum.
     */
    @Override
    public String getString(int elementNum) {
        return textAdapter.getItem(elementNum);
    }


    /*
     * If the element (line) is selected.
     */
    @Override
    public boolean isSelected(int index) {
        // For the implicit type, the last clicked index counts as selected even when it is not
        // checked.
        return (this.choiceType == IMPLICIT && index == this.selectedIndex) || listView.isItemChecked(index);
    }

    /*
     * Appends an element to the end of this (Choice) with strings and image.
     */
    @Override
    public int append(final String stringPart, final Image imagePart) {
        Display.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (stringPart != null) textAdapter.add(stringPart);
                imageAdapter.add(imagePart);
            }
        });
        return textAdapter.getCount() - 1;
    }

    @Override
    public void delete(final int elementNum) {
        Display.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                texts.remove(elementNum);
                images.remove(elementNum);
                textAdapter.notifyDataSetChanged();
            }
        });
    }

    @Override
    public void insert(final int elementNum, final String stringPart, final Image imagePart) {
        Display.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                textAdapter.insert(stringPart, elementNum);
                imageAdapter.insert(imagePart, elementNum);
            }
        });
    }

    @Override
    public void set(final int elementNum, final String stringPart, final Image imagePart) {
        insert(elementNum, stringPart, imagePart);
        delete(elementNum + 1);
    }

    @Override
    public void deleteAll() {
        Display.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                textAdapter.clear();
                imageAdapter.clear();
            }
        });
    }

    /**
     * ChoiceGroup doesn't allow to set font to any of its element.
     */
    @Override
    public void setChoiceFont(int elementNum, Font font) {
    }

    /**
     * Gets the Font that is used to render this choice element when it is painted
     *
     * @param elementNum - the index of the element (line). The first element has an index of zero (0).
     */
    @Override
    public Font getFont(int elementNum) {
        return Font.getDefaultFont();
    }

    /**
     * Gets the image of line element
     *
     * @param elementNum -- if the element exists
     */
    @Override
    public Image getImage(int elementNum) {
        return imageAdapter.getItem(elementNum);
    }

    /**
     * The ChoiceGroup has implicit fit constraints which can not be changed.
     */
    @Override
    public void setFitPolicy(int policy) {
    }

    public LinearLayout getContainer() {
        return container;
    }

    @Override
    public void showNotify() {
        super.showNotify();
        ActivityHost.getHandler().post(new Runnable() {
            @Override
            public void run() {
                // Command views are added each time the screen is shown and removed when it is
                // hidden, so both calls must stay paired.
                for (Command command : getCommands()) {
                    Log.d("Screen", "Add command " + command.getLabel());
                    getContainer().addView(command.getView());
                }
                getContainer().requestLayout();
            }
        });
    }

    @Override
    public void hideNotify() {
        super.hideNotify();
        ActivityHost.getHandler().post(new Runnable() {
            @Override
            public void run() {
                for (Command command : getCommands()) {
                    Log.d("Screen", "Remove command " + command.getLabel());
                    getContainer().removeView(command.getView());
                }
                getContainer().requestLayout();
            }
        });
    }

    @Override
    public int getType() {
        return 3;
    }

    public void setSelectCommand(Command command) {
        this.selectCommand = command;
    }

    @Override
    public View getView() {
        return getContainer();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Only the implicit type records the click and sends the select command, and a command
        // listener must be set.
        if (choiceType == IMPLICIT) {
            selectedIndex = position;
            getCommandListener().commandAction(selectCommand, this);
        }
    }

    @Override
    public int getKind() {
        return 0;
    }

}
