/*
 * Runs a two-step state machine around one PatternLockView. The view's listener hands each
 * finished pattern to onPatternDrawn, which keeps the first drawing in firstPattern and compares
 * the second drawing with it. A match is written through PrefsStore and closes the screen. A
 * mismatch drops firstPattern, so the next drawing counts as a new first one.
 */
package com.elriza.showchat.UI.Lock;

import android.os.Bundle;
import android.widget.TextView;

import com.elriza.showchat.CustomView.PatternLockView;
import com.elriza.showchat.R;
import com.elriza.showchat.UI.BaseActivity;
import com.elriza.showchat.util.PrefsStore;
import com.elriza.showchat.util.ToastUtil;

/**
 * Sets the gesture password: the pattern is drawn twice, and only two equal drawings are saved.
 */
public class SetPatternPwdActivity extends BaseActivity {
    SetPatternPwdActivity self;
    PatternLockView patternView;
    TextView hintView;
    // 第一次绘制的手势，null表示尚未绘制
    String firstPattern = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pattern);
        self = this;
        ((TextView) findView(R.id.Pattern_Title)).setText(R.string.pattern_title_set);
        hintView = findView(R.id.Pattern_Hint);
        hintView.setText(R.string.pattern_hint_first);
        patternView = findView(R.id.Pattern_View);
        patternView.setOnPatternListener(new PatternLockView.OnPatternListener() {
            @Override
            public void onPatternComplete(String pattern) {
                onPatternDrawn(pattern);
            }
        });
        patternView.bindButtons(findView(R.id.Pattern_Confirm), findView(R.id.Pattern_Clear));
    }

    void onPatternDrawn(String pattern) {
        // The board is wiped before any branch runs, so each drawing starts from an empty grid,
        // whether it was a first drawing, a match or a mismatch.
        patternView.clear();
        if (firstPattern == null) {
            firstPattern = pattern;
            hintView.setText(R.string.pattern_hint_again);
        } else if (firstPattern.equals(pattern)) {
            // This branch is reached only when a second drawing equals the first, so a stored
            // pattern has always been drawn twice.
            PrefsStore.savePatternPwd(pattern, self);
            ToastUtil.showShortToast(getString(R.string.pattern_saved), self);
            finish();
        } else {
            // 两次不一致，从第一次重新开始
            firstPattern = null;
            hintView.setText(R.string.pattern_mismatch);
            ToastUtil.showShortToast(getString(R.string.pattern_mismatch), self);
        }
    }
}
