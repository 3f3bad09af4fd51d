/*
 * Guards MainEnterActivity. Each completed pattern from the PatternLockView goes to checkPattern,
 * which compares it with the one PrefsStore holds. A match starts home with a fade and finishes
 * this screen, so back does not return to the lock. A miss clears the board and shows a message,
 * and there is no attempt counter, so the user may keep trying.
 */
package com.elriza.showchat.UI.Lock;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.elriza.showchat.CustomView.PatternLockView;
import com.elriza.showchat.R;
import com.elriza.showchat.UI.BaseActivity;
import com.elriza.showchat.UI.MainEnterActivity;
import com.elriza.showchat.util.PrefsStore;
import com.elriza.showchat.util.ToastUtil;

/**
 * Pattern lock shown on launch: the stored gesture password opens the home screen, any other
 * pattern is refused and cleared.
 */
public class lockActivity extends BaseActivity {
    lockActivity self;
    PatternLockView patternView;
    TextView hintView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pattern);
        self = this;
        // The shared layout's back control is hidden on this screen, while the set-password screen
        // leaves it shown.
        findView(R.id.Pattern_Back).setVisibility(View.INVISIBLE);
        ((TextView) findView(R.id.Pattern_Title)).setText(R.string.pattern_title_lock);
        hintView = findView(R.id.Pattern_Hint);
        hintView.setText(R.string.pattern_hint_lock);
        patternView = findView(R.id.Pattern_View);
        patternView.setOnPatternListener(new PatternLockView.OnPatternListener() {
            @Override
            public void onPatternComplete(String pattern) {
                checkPattern(pattern);
            }
        });
        patternView.bindButtons(findView(R.id.Pattern_Confirm), findView(R.id.Pattern_Clear));
    }

    void checkPattern(String pattern) {
        // A null stored value never matches, since String.equals(null) returns false.
        if (pattern.equals(PrefsStore.getPatternPwd(self))) {
            startActivity(new Intent(self, MainEnterActivity.class));
            overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
            finish();
        } else {
            patternView.clear();
            hintView.setText(R.string.pattern_wrong);
            ToastUtil.showShortToast(getString(R.string.pattern_wrong), self);
        }
    }
}
