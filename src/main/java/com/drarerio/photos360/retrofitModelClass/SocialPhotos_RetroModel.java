package com.drarerio.photos360.retrofitModelClass;

/**
 * The answer of socaiimages.php: one page of every user's photos, newest first, in the same
 * fields as getimages.php's answer.
 */
public class SocialPhotos_RetroModel extends MyPhotos_RetroModel {
}
