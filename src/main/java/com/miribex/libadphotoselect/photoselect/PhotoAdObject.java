package com.miribex.libadphotoselect.photoselect;

/**
 * One promoted entry of the gallery's house ad, parsed from the "ad_promote" list stored under
 * photo_ad_pref/photo_ad_content_json. Nothing in the app stores such a list or reads a field of
 * an entry, so the bean has no fields.
 */
public class PhotoAdObject {
}
