package com.valvidex.labs.entities;

/**
 * A saved draft, kept as JSON in the "drafts" pref. position counts up as newer drafts of the
 * same type are saved.
 */
public class Drafts {
    String text;
    int type;
    String title;
    String recipient;
    /**
     * Not set by the constructor, so it starts at 0 until setPosition is called.
     */
    int position;

    /**
     * Only position is left unset; text, title and recipient can still be replaced through their
     * setters.
     */
    public Drafts(String text, int type, String title, String recipient) {
        this.text = text;
        this.type = type;
        this.title = title;
        this.recipient = recipient;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public int getType() {
        return type;
    }

    /**
     * Whitespace-only text counts as blank, the same as null; for example, "  " is blank.
     */
    public boolean isBlank() {
        return text == null || text.trim().isEmpty();
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setRecipient(String recipient) {
        this.recipient = recipient;
    }
}
