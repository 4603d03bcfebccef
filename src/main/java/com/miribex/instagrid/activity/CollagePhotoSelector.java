/*
 * Lets the user pick up to nine photos and hands their uris, as strings, to one of two collage
 * screens chosen by the "style" extra, then closes itself.
 */
package com.miribex.instagrid.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.miribex.instagrid.main.free.FreeCollageActivity;
import com.miribex.libadphotoselect.photoselect.MultiPhotoSelectorActivityNew;

import java.util.ArrayList;
import java.util.List;

import org.obvivex.lib.service.ImageMediaItem;

/**
 * The collage picker of Home: 1 to 9 photos go, as uri strings in "uris", to the template
 * collage (style 0) or the free collage (style 1).
 */
public class CollagePhotoSelector extends MultiPhotoSelectorActivityNew {
    private int style;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Any value other than 1, including a missing extra, leads to the template collage.
        style = getIntent().getIntExtra("style", 0);
        setMaxPickPhotos(9);
    }

    @Override
    public void choosedClick2(List<Uri> uris, List<ImageMediaItem> items) {
        if (uris.isEmpty()) {
            // With nothing picked, the picker stays open.
            return;
        }
        ArrayList<String> list = new ArrayList<String>();
        for (Uri uri : uris) {
            list.add(uri.toString());
        }
        // Only style 1 opens the free collage; style 0 or 2, for example, opens CollageActivity.
        Intent intent = new Intent(this, style == 1 ? FreeCollageActivity.class : CollageActivity.class);
        intent.putStringArrayListExtra("uris", list);
        startActivity(intent);
        // Closes the picker so Back from the collage does not return to it.
        finish();
    }
}
