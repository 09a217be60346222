/*
 * Tests the add-text panel, which ends either as a text sticker in the photo area or with nothing
 * added. openTextPanel opens the editor, clicks the text tool, idles so the panel is laid out,
 * then types the text. pickText opens one of the panel's lists and clicks the first visible item
 * whose content description contains the given name, returning that description. stickerCount
 * counts StickerView children of the photo area. The tests check that the panel blocks the frame
 * tool while it is open, that each style button reaches the preview, and what crop and back do.
 */
package com.garrebex.arcameraphotoeditor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import android.graphics.Color;
import android.graphics.Typeface;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;

import me.grantland.widget.AutofitTextView;
import sticker.StickerView;

public class TextToolTest extends EditorTestSupport
{

	int stickerCount() {
		ViewGroup photoArea = view(R.id.rlphoto);
		int count = 0;
		for (int i = 0; i < photoArea.getChildCount(); i++) {
			if (photoArea.getChildAt(i) instanceof StickerView) {
				count++;
			}
		}
		return count;
	}

	void openTextPanel(String text) throws Exception {
		open("x");
		view(R.id.ictext).performClick();
		idle();
		((EditText) view(R.id.edtext)).setText(text);
	}

	/**
	 * Clicks a text panel button, then the list item whose string holds the name.
	 */
	String pickText(int buttonId, String name) {
		view(buttonId).performClick();
		idle();
		RecyclerView list = view(R.id.rvtext);
		// A RecyclerView's children are only the items currently laid out, so the wanted item must
		// be among those first shown.
		for (int i = 0; i < list.getChildCount(); i++) {
			String item = list.getChildAt(i).getContentDescription().toString();
			if (item.contains(name)) {
				list.getChildAt(i).performClick();
				return item;
			}
		}
		// Fails the test and names the missing item, rather than returning null.
		throw new AssertionError("no item " + name);
	}

	@Test
	public void styledTextBecomesASticker() throws Exception {
		openTextPanel("Hello");
		assertEquals(View.VISIBLE, view(R.id.rltext).getVisibility());
		assertEquals(activity.getString(R.string.addtext), ((TextView) view(R.id.toolbar_title)).getText().toString());
		assertFalse(view(R.id.icframe).isClickable());
		AutofitTextView preview = view(R.id.afltext);
		assertEquals("Hello", preview.getText().toString());
		Typeface before = preview.getTypeface();
		pickText(R.id.ivchangefont, "font_11");
		// Only object identity is compared: picking a font has to set a different Typeface
		// instance.
		assertNotSame(before, preview.getTypeface());
		// The swatch's content description is its colour string, so it can be parsed and compared
		// with the preview's text colour.
		String color = pickText(R.id.ivchangecolor, "#");
		assertEquals(Color.parseColor(color), preview.getCurrentTextColor());
		// Alignment cycles on each click: the first click gives left, the next gives right.
		view(R.id.ivalign).performClick();
		assertEquals(Gravity.LEFT, preview.getGravity() & Gravity.HORIZONTAL_GRAVITY_MASK);
		view(R.id.ivalign).performClick();
		assertEquals(Gravity.RIGHT, preview.getGravity() & Gravity.HORIZONTAL_GRAVITY_MASK);
		view(R.id.ivcircle).performClick();
		// The circle button sets a text shadow of radius 1.6.
		assertEquals(1.6f, preview.getShadowRadius(), 0.001f);
		idle();
		// While the panel is open, the crop menu item commits the text as a sticker instead of
		// saving, then closes the panel and unlocks the tools.
		selectMenuItem(R.id.menu_crop);
		assertEquals(1, stickerCount());
		assertEquals(View.GONE, view(R.id.rltext).getVisibility());
		assertTrue(view(R.id.icframe).isClickable());
	}

	@Test
	public void emptyTextAddsNoSticker() throws Exception {
		// Empty text still closes the panel on crop but adds no sticker.
		openTextPanel("");
		selectMenuItem(R.id.menu_crop);
		assertEquals(0, stickerCount());
		assertEquals(View.GONE, view(R.id.rltext).getVisibility());
	}

	@Test
	public void backClosesThePanelWithoutASticker() throws Exception {
		openTextPanel("Hello");
		pressBack();
		assertEquals(0, stickerCount());
		assertEquals(View.GONE, view(R.id.rltext).getVisibility());
		assertTrue(view(R.id.icframe).isClickable());
		// Back is used up in closing the panel, so the activity keeps running.
		assertFalse(activity.isFinishing());
	}
}
