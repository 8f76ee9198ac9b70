/*
 * Shows a disclaimer screen and reports the user's decision back to the caller as an activity
 * result. The launching intent carries string-resource ids for the title, body, agree-button label
 * and an optional checkbox label; createIntent builds such an intent. onCreate reads the ids,
 * binds them to the layout's views and wires the close and agree buttons. Close, agree and back
 * all route through finishWithResult before finishing. That method returns RESULT_OK only for
 * agree, adds the checkbox state when the checkbox is visible, and passes back any serializable
 * payload found in the launching intent.
 */
package ch.syritra.disclaimer;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.annotation.StringRes;

import ch.syritra.R;

import java.io.Serializable;

public class DisclaimerActivity extends androidx.appcompat.app.AppCompatActivity {

  /**
   * Result code for every non-agree exit; its value 0 equals Activity.RESULT_CANCELED.
   */
  public static final int DEFAULT_RESULT = 0;
  /**
   * Read from the launching intent's EXTRA_SERIALIZABLE_PAYLOAD and returned as-is in the result
   * intent; it stays null when the extra is absent.
   */
  private Serializable serializablePayload;
  private CheckBox disclaimerCheckbox;

  /**
   * The checkbox label extra is written only when non-null, so onCreate then reads the default 0
   * and leaves the checkbox text as the layout defines it.
   */
  public static Intent createIntent(final Context context, @StringRes final int title,
                                    @StringRes final int text,
                                    @StringRes final int agreeButtonText, @Nullable @StringRes final Integer disclaimerCheckboxText) {
    final Intent disclaimerIntent = new Intent(context, DisclaimerActivity.class);
    disclaimerIntent.putExtra("EXTRA_TITLE", title);
    disclaimerIntent.putExtra("EXTRA_TEXT", text);
    disclaimerIntent.putExtra("EXTRA_BUTTON_LABEL", agreeButtonText);
    if (disclaimerCheckboxText != null) {
      disclaimerIntent.putExtra("EXTRA_CHECKBOX_LABEL", disclaimerCheckboxText);
    }
    return disclaimerIntent;
  }

  @Override
  protected void onCreate(@Nullable final Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    setContentView(R.layout.activity_disclaimer);

    TextView title = findViewById(R.id.disclaimer_title);
    TextView disclaimer = findViewById(R.id.disclaimer_text);
    disclaimerCheckbox = findViewById(R.id.disclaimer_checkbox);
    TextView agreeButton = findViewById(R.id.disclaimer_agree_button);
    View closeButton = findViewById(R.id.disclaimer_close_button);

    final Intent intent = getIntent();
    @StringRes final int titleId = intent.getIntExtra("EXTRA_TITLE", 0);
    @StringRes final int disclaimerTextId = intent.getIntExtra("EXTRA_TEXT", 0);
    @StringRes final int disclaimerCheckboxId = intent.getIntExtra("EXTRA_CHECKBOX_LABEL", 0);
    @StringRes final int agreeButtonId = intent.getIntExtra("EXTRA_BUTTON_LABEL", 0);

    serializablePayload = intent.getSerializableExtra("EXTRA_SERIALIZABLE_PAYLOAD");

    // The three ids default to 0 when their extras are absent, and any one being 0 requests that
    // the activity finish.
    if (titleId == 0 || disclaimerTextId == 0 || agreeButtonId == 0) {
      finish();
    }

    title.setText(titleId);
    disclaimer.setText(disclaimerTextId);

    // Only the checkbox text depends on the extra here; its visibility, which finishWithResult
    // checks, is left as the layout sets it.
    if (disclaimerCheckboxId != 0) {
      disclaimerCheckbox.setText(disclaimerCheckboxId);
    }
    agreeButton.setText(agreeButtonId);

    closeButton.setOnClickListener(v -> {
      finishWithResult(false);
      finish();
    });

    agreeButton.setOnClickListener(v -> {
      finishWithResult(true);
      finish();
    });
  }

  @Override
  public void onBackPressed() {
    finishWithResult(false);
    finish();
  }

  /**
   * The result intent stays null unless the checkbox is visible or a payload exists. For example,
   * agree with a visible, checked checkbox and no payload gives RESULT_OK plus
   * RESULT_DISCLAIMER_CHECKBOX true, while back with a hidden checkbox and no payload gives 0 with
   * no data.
   */
  private void finishWithResult(boolean didAgree) {
    Intent answer = null;
    if (disclaimerCheckbox.getVisibility() == View.VISIBLE) {
      answer = new Intent();
      answer.putExtra("RESULT_DISCLAIMER_CHECKBOX", disclaimerCheckbox.isChecked());
    }
    if (serializablePayload != null) {
      if (answer == null) {
        answer = new Intent();
      }
      answer.putExtra("RESULT_SERIALIZABLE_PAYLOAD", serializablePayload);
    }
    setResult(didAgree ? Activity.RESULT_OK : DEFAULT_RESULT, answer);
  }

}
