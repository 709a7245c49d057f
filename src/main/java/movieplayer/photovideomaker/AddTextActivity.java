/*
 * Lets the user type a text and tint it from a row of 48dp swatches, one for each colour that
 * ImageEditingActivity.HSVColors yields. A swatch tap sets pickedColor and recolours the edit box,
 * so the typed text previews its final colour. Done draws the text as a 40sp TextView in that
 * colour and renders it into the static textBitmap. It then finishes with RESULT_OK, so the caller
 * should read textBitmap only after that result.
 */
package movieplayer.photovideomaker;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import movieplayer.photovideomaker.Activity.ImageEditingActivity;

/**
 * The photo editor's text tool: the user types a text and may pick its colour from the editor's
 * palette; Done renders it to textBitmap, which the editor adds as an overlay.
 */
public class AddTextActivity extends Activity {
    public static Bitmap textBitmap;
    private EditText edtText;
    /**
     * White until a swatch is tapped, so text typed without picking a colour comes out white.
     */
    private int pickedColor = Color.WHITE;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_text);
        edtText = (EditText) findViewById(R.id.edtText);
        edtText.setTextColor(pickedColor);
        LinearLayout colors = (LinearLayout) findViewById(R.id.llColors);
        // 48dp in pixels: at density 2 each swatch is 96 by 96.
        int size = (int) (48 * getResources().getDisplayMetrics().density);
        for (Object color : ImageEditingActivity.HSVColors()) {
            View swatch = new View(this);
            swatch.setBackgroundColor((Integer) color);
            swatch.setOnClickListener(new ColorClickListener((Integer) color));
            colors.addView(swatch, new LinearLayout.LayoutParams(size, size));
        }
        findViewById(R.id.btnDone).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String text = edtText.getText().toString();
                // Empty text shows a toast and keeps the screen open, leaving textBitmap as it
                // was.
                if (text.length() == 0) {
                    Toast.makeText(AddTextActivity.this, "Enter Text..", Toast.LENGTH_SHORT).show();
                } else {
                    TextView textView = new TextView(AddTextActivity.this);
                    textView.setText(text);
                    textView.setTextColor(pickedColor);
                    textView.setTextSize(40);
                    textBitmap = ImageEditingActivity.loadBitmapFromView(textView);
                    setResult(RESULT_OK);
                    finish();
                }
            }
        });
    }

    /**
     * Each swatch gets its own listener that holds its colour.
     */
    class ColorClickListener implements View.OnClickListener {
        final int color;

        ColorClickListener(int color) {
            this.color = color;
        }

        @Override
        public void onClick(View v) {
            pickedColor = color;
            edtText.setTextColor(color);
        }
    }
}
