/*
 * A reusable single-field text editor set up entirely from intent extras: initial content, hint,
 * title, right-button label, maximum length and the result code to return. When the complete
 * button is tapped with non-empty text, the text goes back as the "Content" extra under the
 * caller's result code. With empty text the screen closes without calling setResult.
 */
package com.elriza.showchat.UI.UserInfo;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.elriza.showchat.Listener.MaxLengthTextWatcher;
import com.elriza.showchat.R;
import com.elriza.showchat.UI.BaseActivity;
import com.elriza.showchat.util.StringUtil;

public class AddTextContentActivity extends BaseActivity {

    AddTextContentActivity activity;
    EditText contentEdit;
    TextView  hintView, titleView, completeButton;
    String content;
    String hint;
    String title;
    String rightButtonText;
    /**
     * The result code comes from the caller rather than being fixed to RESULT_OK. If "ResultCode"
     * is missing it defaults to 0, which equals Activity.RESULT_CANCELED.
     */
    int resultCode, maxLimit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = this;
        setContentView(R.layout.activity_add_text_content);
        titleView = findView(R.id.Topbar_Title);
        completeButton = findView(R.id.Topbar_Complete);
        hintView = findView(R.id.Edt_text_hint);
        contentEdit = findView(R.id.Edt_text_Content);

        Intent intent = getIntent();
        content = intent.getStringExtra("Content");
        hint = intent.getStringExtra("Hint");
        title = intent.getStringExtra("Title");
        rightButtonText =intent.getStringExtra("RigBtnStr");
        maxLimit = intent.getIntExtra("MaxLimit", 0);
        resultCode = intent.getIntExtra("ResultCode", 0);
        // The length watcher is attached before the initial setText, so the prefilled content also
        // passes through it.
        contentEdit.addTextChangedListener(new MaxLengthTextWatcher(maxLimit, contentEdit));
        if (StringUtil.isNotEmpty(content)) {
            contentEdit.setText(content);
            // Places the cursor after the prefilled text so typing continues at the end.
            contentEdit.setSelection(content.length());
        }
        if (StringUtil.isNotEmpty(hint))
            hintView.setText(hint);
        if (StringUtil.isNotEmpty(title))
            titleView.setText(title);
        if (StringUtil.isNotEmpty(rightButtonText))
            completeButton.setText(rightButtonText);

        // Same view as completeButton, looked up again to attach the handler.
        findView(R.id.Topbar_Complete).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A double negative: the branch runs when the text is empty and finishes with no
                // result set.
                if (!StringUtil.isNotEmpty(contentEdit.getText().toString()))
                    finish();
                else {
                    Intent result = new Intent();
                    result.putExtra("Content", contentEdit.getText().toString());
                    setResult(resultCode, result);
                    finish();
                }
            }
        });
    }
}
