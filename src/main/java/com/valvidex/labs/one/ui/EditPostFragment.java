/*
 * Shows a dialog in which the user rewrites an existing post, and also the thread title when that
 * post is the thread's first post. createInstance puts the thread and posts in the fragment
 * arguments. onCreate reads them back and registers a listener on the post client's bus, and
 * onViewCreated builds the views and offers any stored draft. Sending starts an asynchronous edit
 * and shows a progress dialog until the bus posts a success or failure event. On success the draft
 * is dropped and the target fragment is told; otherwise onDestroy keeps non-blank text as a draft.
 */
package com.valvidex.labs.one.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.text.InputType;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.squareup.otto.Subscribe;
import com.squareup.picasso.Picasso;
import com.valvidex.labs.Hub;
import com.valvidex.labs.R;
import com.valvidex.labs.entities.Drafts;
import com.valvidex.labs.one.api.inteface.PostClient;
import com.valvidex.labs.one.api.model.interfaces.UnifiedThread;
import com.valvidex.labs.one.api.retrofit.PostEditFailedEvent;
import com.valvidex.labs.one.api.retrofit.PostEditedEvent;
import com.valvidex.labs.one.api.retrofit.RetrofitPostClient;
import com.valvidex.labs.one.auth.XDAAccount;
import com.valvidex.labs.one.interfaces.IDraftConfirm;
import com.valvidex.labs.one.model.augmented.AugmentedPost;
import com.valvidex.labs.one.ui.helper.AttachmentHelper;
import com.valvidex.labs.one.ui.listener.NonEmptyTextViewListener;
import com.valvidex.labs.one.util.AccountUtils;
import com.valvidex.labs.one.util.Utils;

import java.util.Arrays;

/**
 * Dialog to edit a post
 */
public class EditPostFragment extends DialogFragment implements AttachmentHelper.AttachmentCallback, IDraftConfirm {

    /**
     * Keys for the argument and saved-state bundles. DIALOG_SAVED_STATE records whether the
     * progress dialog was up when state was saved.
     */
    private static final String POST = "post";
    private static final String THREAD = "thread";
    private static final String DIALOG_SAVED_STATE = "dialog_saved_state";

    /**
     * Posts passed to createInstance, or null when the one-argument factory was used. Only element
     * 0 is ever read.
     */
    private AugmentedPost[] mPosts;
    /**
     * Set in onCreate; its bus delivers the edit result events to mEventListener.
     */
    private PostClient mClient;
    private UnifiedThread mDefaultUnifiedThread;

    /**
     * Views
     */
    private EditText mMessageEditText;
    /**
     * Holds the editable thread title for the first post, or a read-only label for any other post.
     */
    private EditText mMessageEditTitle;

    /**
     * Bus event subscriber
     */
    private final EventListener mEventListener = new EventListener();

    /**
     * Progress dialog's builder to show while post is editing in the background
     */
    private MaterialDialog.Builder mDialogBuilder;

    /**
     * Dialog instance of post edit progress
     */
    private MaterialDialog mDialog;

    /*
     * Draft Dialog
     */
    private         MaterialDialog mDraftDialog;

    /**
     * Set when the edit request carries a changed title, and sent back to the target fragment as
     * TITLE_CHANGED.
     */
    private boolean hasTitleChanged;
    /**
     * Set after a successful edit so that onDestroy does not store the text that was just sent as
     * a draft again.
     */
    private boolean skipDraft;

    /**
     * Creates an instance of EditPostFragment
     *
     * @return new EditPostFragment
     */
    public static EditPostFragment createInstance(UnifiedThread defaultUnifiedThread, AugmentedPost[] post) {
        // A null posts array is stored as is, and onCreate then leaves mPosts null.
        Bundle args = new Bundle();
        args.putParcelable(THREAD, defaultUnifiedThread);
        args.putParcelableArray(POST, post);
        EditPostFragment fragment = new EditPostFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * With no posts, getAttachmentPostId and the draft key fall back to the thread's first post
     * id.
     */
    public static EditPostFragment createInstance(UnifiedThread defaultUnifiedThread) {
        return createInstance(defaultUnifiedThread, null);
    }

    @Override
    public int getAttachmentPostId() {
        // Drafts are saved, offered and removed under this id as a string, so every draft call
        // must use it. For example, with no posts and a first post id of 500, the key is "500".
        if (mPosts != null && mPosts.length > 0) {
            return mPosts[0].getPostId();
        } else {
            return mDefaultUnifiedThread.getFirstPostId();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The builder is kept so that a fresh progress dialog can be built both on send and after
        // a configuration change. cancelable(false) keeps it on screen while the request runs, and
        // progress(true, 0) makes it indeterminate.
        mDialogBuilder = new MaterialDialog.Builder(getActivity())
                .title(R.string.edit_post_title)
                .content(R.string.saving_post)
                .cancelable(false)
                .progress(true, 0);
        mClient = RetrofitPostClient.getClient(getActivity());
        // Paired with the unregister in onDestroy, so events reach EventListener for the
        // fragment's whole life, even while its view is being recreated.
        mClient.getBus().register(mEventListener);
        Utils.setFullscreenFragment(this, getDialog());
        Parcelable[] postParcels = getArguments().getParcelableArray(POST);
        mPosts = null;
        if (postParcels != null) {
            // getParcelableArray returns Parcelable[], which cannot be cast to AugmentedPost[].
            // Arrays.copyOf with the target class builds an array of the right type, and it throws
            // ArrayStoreException if any element is of another type.
            mPosts = Arrays.copyOf(postParcels, postParcels.length, AugmentedPost[].class);
        }
        mDefaultUnifiedThread = getArguments().getParcelable(THREAD);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Relies on onViewCreated having assigned mMessageEditText. Blank or whitespace-only text
        // is not kept, but when text is kept it is stored untrimmed.
        String text = mMessageEditText.getText().toString().trim();
        if (!text.isEmpty() && !skipDraft) Utils.createSavedDraft(mMessageEditText.getText().toString(), String.valueOf(getAttachmentPostId()), 0);
        // A restore-draft dialog that is still showing is closed so it does not outlive the
        // fragment.
        if (mDraftDialog != null) if (mDraftDialog.isShowing()) mDraftDialog.dismiss();
        mClient.getBus().unregister(mEventListener);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.one_create_post_fragment, container, false);
    }

    @Override
    public void onViewCreated(final View view, final Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        final XDAAccount account = AccountUtils.getAccount(getActivity());

        final ImageView imageView = (ImageView) view.findViewById(R.id.create_post_dialog_fragment_avatar);
        // The avatar loads asynchronously; the placeholder shows meanwhile and stays if loading
        // fails.
        Picasso.with(getActivity())
                .load(account.getAvatarUrl())
                .placeholder(R.drawable.one_account_circle)
                .error(R.drawable.one_account_circle)
                .into(imageView);
        mMessageEditTitle = (EditText) view.findViewById(R.id.create_post_fragment_header_title);
        // Needs mMessageEditTitle to be assigned just above, and mDefaultUnifiedThread to have
        // been read in onCreate.
        setupPostTitle();

        View send = view.findViewById(R.id.create_post_dialog_fragment_send);
        send.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                editPost();
            }
        });

        //disable by default
        send.setEnabled(false);

        mMessageEditText = (EditText) view.findViewById(R.id.create_post_dialog_fragment_message);
        mMessageEditText.addTextChangedListener(new NonEmptyTextViewListener(send));
        // The size comes as a pixel value from a theme attribute, hence COMPLEX_UNIT_PX.
        mMessageEditText.setTextSize(TypedValue.COMPLEX_UNIT_PX, Hub.getFontSize(getContext(), R.attr.font_posts));

        final ViewTreeObserver vto = view.getViewTreeObserver();
        // After the first layout pass, the main container gets the root height minus the footer
        // height. For example, a 1800 px root with a 150 px footer gives 1650 px. The listener
        // removes itself first, so it runs once and its own height change does not trigger it
        // again.
        vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                view.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                View mainCont = view.findViewById(R.id.main_cont);
                View footerCont = view.findViewById(R.id.footer_cont);
                int h = view.getHeight() - footerCont.getHeight();
                FrameLayout.LayoutParams svlp = (FrameLayout.LayoutParams) mainCont.getLayoutParams();
                svlp.height = h;
                mainCont.setLayoutParams(svlp);
            }
        });

        View main = view.findViewById(R.id.main_cont);
        // Tapping the main area moves focus from the title to the message field and opens the
        // keyboard there.
        main.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mMessageEditTitle.clearFocus();
                mMessageEditText.requestFocus();
                com.valvidex.labs.Utils.openKeyboard(v.getContext(), mMessageEditText);
            }
        });

        // Text kept across a configuration change wins over the post's page text as the starting
        // text offered alongside any stored draft; mPosts[0] is read here whenever no text was
        // saved and posts were passed in.
        final String savedText = Utils.getBundleDraft(savedInstanceState);
        Utils.getSavedDraft(this, String.valueOf(getAttachmentPostId()), 0, savedText.isEmpty() && mPosts != null ? mPosts[0].getPageText() : savedText, 0);

        TextView username = (TextView) view.findViewById(R.id.create_post_fragment_header_username);
        username.setText(account.getUserName());
        
        // The picker is created once for each view and bound to the message field. The isShowing
        // check stops it from being shown a second time while it is open.
        final SelectEmoticonFragment selectEmoticonFragment = SelectEmoticonFragment.createInstance(mMessageEditText);
        ImageView emoticon  = (ImageView) view.findViewById(R.id.create_post_dialog_fragment_emoticon);
        final Fragment fragment = this;
        emoticon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                selectEmoticonFragment.setTargetFragment(fragment, 101);
                if(!selectEmoticonFragment.isShowing())
                    selectEmoticonFragment.show(getFragmentManager(), getContext().getString(R.string.select_emoticon));
            }
        });

        // onSaveInstanceState closed the old progress dialog, so a new one is built and shown
        // here. The edit result can still arrive through the bus and dismiss it.
        if(savedInstanceState != null && savedInstanceState.getBoolean(DIALOG_SAVED_STATE)) {
            mDialog = mDialogBuilder.build();
            mDialog.show();
        }
    }

    @Override
    public void onActivityCreated(Bundle bundle) {
        super.onActivityCreated(bundle);
        // Done here rather than in onCreate because the dialog window exists by this point.
        getDialog().getWindow().getAttributes().windowAnimations = R.style.CustomDialogAnimations;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Records whether the progress dialog is up, then closes it so its window does not carry
        // over into the recreated fragment. onViewCreated rebuilds it from this flag.
        outState.putBoolean(DIALOG_SAVED_STATE, Utils.dialogIsShowing(mDialog));
        outState.putString("draft_saved_state", mMessageEditText.getText().toString());
        Utils.dismissDialog(mDialog);
    }

    private void setupPostTitle() {
        // Without a thread, the title field keeps whatever the layout inflated.
        if(mDefaultUnifiedThread == null) {
            return;
        }
        int postId = getPostId();
        // this is the first post in the topic so allow the user to change the title
        if(isThreadOp(postId)) {
            mMessageEditTitle.setText(mDefaultUnifiedThread.getTitle());
            mMessageEditTitle.setSelection(mMessageEditTitle.getText().length());
            mMessageEditTitle.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_MULTI_LINE |
                    InputType.TYPE_TEXT_FLAG_AUTO_CORRECT |
                    InputType.TYPE_TEXT_FLAG_CAP_SENTENCES);
        } else {
            // For any post other than the first, the label is built from the thread title.
            // TYPE_NULL together with the non-focusable and non-clickable settings keeps the
            // keyboard from opening for it.
            mMessageEditTitle.setText(getString(R.string.replying_to, mDefaultUnifiedThread.getTitle()));
            mMessageEditTitle.setInputType(InputType.TYPE_NULL);
            mMessageEditTitle.setFocusable(false);
            mMessageEditTitle.setClickable(false);
        }
    }

    /**
     * Returns -1 when no post was passed.
     */
    private int getPostId() {
        if (mPosts != null && mPosts.length > 0) {
            return mPosts[0].getPostId();
        }
        return -1;
    }

    /**
     * True only when the given id matches the thread's first post id. Callers need
     * mDefaultUnifiedThread to be set.
     */
    private boolean isThreadOp(int postId) {
        return postId == mDefaultUnifiedThread.getFirstPostId();
    }

    private void editPost() {
        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        // The keyboard is hidden before the progress dialog covers the screen.
        imm.hideSoftInputFromWindow(mMessageEditText.getWindowToken(), 0);
        // The title is sent only when this is the first post and the text differs from the thread
        // title it was filled with; hasTitleChanged then tells the target fragment to refresh it.
        if (isThreadOp(getPostId()) && !mMessageEditTitle.getText().toString().equals(mDefaultUnifiedThread.getTitle())) {
            hasTitleChanged = true;
            mClient.editPostAsync(mPosts[0], mMessageEditText.getText().toString(), mMessageEditTitle.getText().toString());
        } else {
            mClient.editPostAsync(mPosts[0], mMessageEditText.getText().toString());
        }
        // A new dialog is built for each send, and either event handler dismisses it.
        mDialog = mDialogBuilder.build();
        mDialog.show();
    }

    @Override
    public void confirmDraft(final Drafts draft, final String text, final int selectionStart) {
        // Short delay before showing the restore draft dialog
        new AsyncTask<Void, Void, String>() {
            @Override
            protected String doInBackground(Void... params) {
                try {
                    Thread.sleep(200);
                } catch (InterruptedException e) {}
                return null;
            }

            @Override
            protected void onPostExecute(String string) {
                mDraftDialog = new MaterialDialog.Builder(getActivity())
                        .title(R.string.restore_draft_title)
                        .content(R.string.restore_draft_content)
                        .positiveText(R.string.restore_draft_positive_button)
                        .negativeText(R.string.restore_draft_negative_button)
                        .onPositive(new MaterialDialog.SingleButtonCallback() {
                            @Override
                            public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                updateEditText(draft.getText(), draft.getText().length());
                            }
                        })
                        .onNegative(new MaterialDialog.SingleButtonCallback() {
                            @Override
                            public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                updateEditText(text, selectionStart);
                                Utils.removeSavedDraft(String.valueOf(getAttachmentPostId()), 0);
                            }
                        })
                        .show();
            }
        }.execute();
    }

    @Override
    public void updateEditText(final String text, final int selectionStart) {
        mMessageEditText.setText(text);
        mMessageEditText.setSelection(selectionStart);
    }

    private class EventListener {
        @Subscribe
        public void onPostEditSuccess(PostEditedEvent event) {
            // Closes the progress dialog and deletes the stored draft. skipDraft stops onDestroy,
            // which follows dismiss, from saving the sent text again.
            Utils.dismissDialog(mDialog);
            Utils.removeSavedDraft(String.valueOf(getAttachmentPostId()), 0);
            skipDraft = true;
            Intent intent = new Intent();

            intent.putExtra("TITLE_CHANGED", hasTitleChanged);
            intent.putExtra("NEW_TITLE", mMessageEditTitle.getText().toString());
            // The result is delivered by calling the target fragment's onActivityResult directly
            // with RESULT_OK, so the caller must have set a target fragment. NEW_TITLE carries the
            // title field's current text.
            getTargetFragment().onActivityResult(102, Activity.RESULT_OK, intent);

            // An exception from dismiss is swallowed, and the dialog then stays open.
            try {
                dismiss();
            } catch (Exception e) {}
        }

        @Subscribe
        public void onPostEditFailure(PostEditFailedEvent event) {
            // On failure the progress dialog closes and a toast appears. The typed text stays in
            // place, so the user can send again, and onDestroy can still keep it as a draft.
            Utils.dismissDialog(mDialog);
            Toast.makeText(getActivity(), R.string.edit_post_failed, Toast.LENGTH_LONG).show();
        }
    }
}
