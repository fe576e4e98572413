package com.jallaren;

import android.content.ContentResolver;
import android.provider.MediaStore;

import java.util.ArrayList;
import java.util.List;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * The gallery for the tests: Robolectric's bitmaps cannot be decoded back by MediaStore's
 * insertImage, so this keeps the path of each picture put into the gallery.
 */
@Implements(MediaStore.Images.Media.class)
public class GalleryShadow {
    public static final List<String> saved = new ArrayList<>();

    @Implementation
    protected static String insertImage(ContentResolver resolver, String imagePath, String name, String description) {
        saved.add(imagePath);
        return "content://media/external/images/media/" + saved.size();
    }
}
