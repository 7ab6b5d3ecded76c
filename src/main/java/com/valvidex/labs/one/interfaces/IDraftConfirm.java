package com.valvidex.labs.one.interfaces;

import com.valvidex.labs.entities.Drafts;

/**
 * An editor that can offer a saved draft back to the user.
 */
public interface IDraftConfirm {
    /**
     * selectionStart is the cursor offset to restore within text.
     */
    void confirmDraft(Drafts draft, String text, int selectionStart);

    void updateEditText(String text, int selectionStart);
}
