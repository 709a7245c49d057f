package movieplayer.photovideomaker.StickerView;

import android.content.Context;

import movieplayer.photovideomaker.view.CustomTextView;

/**
 * A sticker overlay: the editor's overlay view.
 */
public class StickerView extends CustomTextView {

    public StickerView(Context context) {
        super(context);
    }
}
