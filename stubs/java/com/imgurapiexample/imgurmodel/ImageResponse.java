// Stand-in for the Imgur API example client: the image host's JSON answer to an upload,
// e.g. {"data":{"id":"abc","link":"http://localhost:8080/imgur/abc.jpg"},"success":true,"status":200}.
package com.imgurapiexample.imgurmodel;

public class ImageResponse {

    public boolean success;
    public int status;
    public Data data;

    public static class Data {
        public String id;
        public String link;
    }
}
