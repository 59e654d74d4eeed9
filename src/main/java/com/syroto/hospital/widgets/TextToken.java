/*
 * Holds a token's text and its TextView, with a separator that is ";" here. toString returns text
 * plus separator, the exact string REditText inserts, searches for and deletes.
 */
package com.syroto.hospital.widgets;

import android.widget.TextView;

public class TextToken {
  private String text;
  private TextView view;
  private String separator = ";";


  public String getText() {
    return text;
  }

  public void setText(String text) {
    this.text = text;
  }

  public String getSeparator() {
    return separator;
  }

  @Override
  public String toString() {
    return text + separator;
  }

  public TextView getView() {
    return view;
  }

  public void setView(TextView view) {
    this.view = view;
  }
}
