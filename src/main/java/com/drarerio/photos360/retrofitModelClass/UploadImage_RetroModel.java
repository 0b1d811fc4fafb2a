package com.drarerio.photos360.retrofitModelClass;

/** The answer of upload_image.php, in the same fields as the comment's answer. */
public class UploadImage_RetroModel extends Comments_RetroModel {
}
