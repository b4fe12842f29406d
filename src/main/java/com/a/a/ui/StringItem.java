/*
 * Builds an Android view for a labelled string shown as plain text, as a tel: link or as a button,
 * and passes taps on to the item's command listener. The constructor makes a vertical layout and
 * adds a large title when a label is given. It then adds only the view that matches the mode, and
 * getView hands that layout out. Each tap listener reads the command field when the tap happens,
 * so setDefaultCommand can change what a tap reports after construction. setText reads the stored
 * mode to decide whether the new text is written as a link.
 */
package com.a.a.ui;

import android.app.Activity;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.meteoroid.core.Platform;

public class StringItem extends Item {

	private int mode;

	private Font font;

	/**
	 * Taken when the object is built, so every view here belongs to the activity current at that
	 * moment.
	 */
	private final Activity mActivity = Platform.getActivity();

	/**
	 * Sent on every tap until setDefaultCommand replaces it; if it is set to null, taps report
	 * nothing.
	 */
	private Command command = new Command("", Command.ITEM, 0);

	/**
	 * Field initializers run in the order they are written, so mActivity is already set when this
	 * layout is made.
	 */
	private LinearLayout layout = new LinearLayout(mActivity);

	private TextView textView;

	private String text;

	private Button button;

	/**
	 * Stays empty unless the HYPERLINK branch builds an anchor from the text.
	 */
	private String url = "";
	private TextView title;

	public StringItem(String label, String text) {
		this(label, text, PLAIN);
	}

	public StringItem(String label, String text, int mode) {
		super(label);
		this.text = text;
		layout.setLayoutParams(new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.FILL_PARENT,
				ViewGroup.LayoutParams.FILL_PARENT));
		layout.setOrientation(LinearLayout.VERTICAL);
		this.textView = new TextView(mActivity);
		button = new Button(mActivity);
		title = new TextView(mActivity);
		// With a null label no title view is added, so the mode's view becomes the first child.
		if (label != null) {
			title.setText(label);
			title.setTextSize(20);
			layout.addView(title, new ViewGroup.LayoutParams(
					ViewGroup.LayoutParams.WRAP_CONTENT,
					ViewGroup.LayoutParams.WRAP_CONTENT));
		}

		// Example: text "123" in HYPERLINK mode becomes the markup <a href=tel:123>123</a>, shown
		// as link text "123". A mode outside the three cases adds nothing beyond the title.
		switch (mode) {
		case PLAIN:
			// plain text
			if (text != null) {
				this.textView.setText(text);
			}
			this.textView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Both checks matter: the command may have been set to null, and no listener
					// may be registered.
					if (command != null && getItemCommandListener() != null) {
						getItemCommandListener().commandAction(command, StringItem.this);
					}
				}
			});
			layout.addView(this.textView, new ViewGroup.LayoutParams(
					ViewGroup.LayoutParams.FILL_PARENT,
					ViewGroup.LayoutParams.WRAP_CONTENT));
			layout.postInvalidate();
			break;
		case HYPERLINK:
			// text shown as a tel: link
			if (text != null) {
				url = "<a href=tel:" + text + ">" + text + "</a>";
			}
			// With null text the link is empty.
			this.textView.setText(Html.fromHtml(url));
			this.textView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if (command != null && getItemCommandListener() != null) {
						getItemCommandListener().commandAction(command, StringItem.this);
					}
				}
			});
			layout.addView(this.textView, new ViewGroup.LayoutParams(
					ViewGroup.LayoutParams.FILL_PARENT,
					ViewGroup.LayoutParams.WRAP_CONTENT));
			layout.postInvalidate();
			break;
		case BUTTON:
			// text shown as a button
			button.setText(text);
			layout.addView(button, new ViewGroup.LayoutParams(
					ViewGroup.LayoutParams.WRAP_CONTENT,
					ViewGroup.LayoutParams.WRAP_CONTENT));
			button.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if (command != null && getItemCommandListener() != null) {
						getItemCommandListener().commandAction(command, StringItem.this);
					}
				}
			});
			layout.postInvalidate();
			break;
		default:
			break;
		}

		// Stored last; setText later reads it to choose between link markup and plain text.
		setMode(mode);

	}

	/**
	 * Only records the value; the views built by the constructor stay as they are, and only
	 * setText's formatting follows the new mode.
	 */
	public void setMode(int mode) {
		this.mode = mode;
	}

	public void setFont(Font font) {
		this.font = font;
	}

	public LinearLayout getContainer() {
		return layout;
	}

	public int getMode() {
		return this.mode;
	}

	public Font getFont() {
		return this.font;
	}

	@Override
	public void setDefaultCommand(Command c) {
		this.command = c;
	}

	public String getText() {
		return this.text;
	}

	@Override
	public View getView() {
		return getContainer();
	}

	/**
	 * Writes to the text view (as a link in mode 1) and to the button, on the UI thread; only the
	 * mode's own view is in the layout.
	 */
	public void setText(final String text) {
		this.text = text;
		Display.runOnUiThread(new Runnable() {
			public void run() {
				textView.setText(mode == HYPERLINK && text != null ? Html.fromHtml("<a href=tel:" + text + ">" + text + "</a>") : text);
				button.setText(text);
			}
		});
	}

}
