package com.drarerio.photos360.retrofitModelClass;

/** The answer of reportimage.php, in the same fields as the comment's answer. */
public class Report_RetroModel extends Comments_RetroModel {
}
