package com.drarerio.photos360.retrofitModelClass;

/** The answer of logout.php, in the same fields as the comment's answer. */
public class Logout_RetroModel extends Comments_RetroModel {
}
