package com.drarerio.photos360.retrofitModelClass;

/** The answer of deleteimage.php, in the same fields as the like's answer. */
public class PhotoDelete_RetroModel extends PhotoLike_RetroModel {
}
