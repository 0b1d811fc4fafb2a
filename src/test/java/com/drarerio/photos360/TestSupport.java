package com.drarerio.photos360;

import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonObject;

import org.robolectric.shadows.ShadowToast;

import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.atomic.AtomicInteger;

import standin.Device;
import standin.StandInServer;

/** What the tests share: signing in as a person would, and other users' doings on the backend. */
public class TestSupport {
    private static final AtomicInteger people = new AtomicInteger();

    public static String uniqueEmail() {
        return "person" + System.nanoTime() + "." + people.incrementAndGet() + "@example.com";
    }

    public static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    public static String text(Device device, String target) {
        return ((TextView) device.find(target)).getText().toString();
    }

    /** Signs in through the floating button, the dialog and the account chooser. */
    public static String signIn(Device device, String name) {
        device.accountEmail = uniqueEmail();
        device.accountName = name;
        device.tap("floatingBtn");
        device.tap("Sign In");
        return device.accountEmail;
    }

    /** A form POST to the server stand-in, as another phone would send it. */
    public static JsonObject post(String path, String... fields) throws Exception {
        StandInServer.ensureRunning(8080);
        StringBuilder form = new StringBuilder();
        for (int i = 0; i < fields.length; i += 2) {
            form.append(i == 0 ? "" : "&").append(fields[i]).append('=').append(URLEncoder.encode(fields[i + 1], "UTF-8"));
        }
        HttpURLConnection connection = (HttpURLConnection) new URL("http://localhost:8080" + path).openConnection();
        connection.setDoOutput(true);
        try (OutputStream out = connection.getOutputStream()) {
            out.write(form.toString().getBytes(StandardCharsets.UTF_8));
        }
        return new Gson().fromJson(new InputStreamReader(connection.getInputStream(), StandardCharsets.UTF_8), JsonObject.class);
    }

    /** A sign-in on the backend from another phone; returns {user_id, session_id}. */
    public static String[] session(String email, String name) throws Exception {
        JsonObject answer = post("/photos360/signin.php", "email", email, "name", name, "image", "",
                "device_type", "android", "device_token", "token");
        return new String[]{answer.get("user_id").getAsString(), answer.get("session_id").getAsString()};
    }

    /** The id of the newest social photo, as the backend lists it. */
    public static String newestImageId() throws Exception {
        return post("/photos360/socaiimages.php", "user_id", "", "session_id", "", "from", "0", "to", "0",
                "image_type", "").getAsJsonArray("images").get(0).getAsJsonObject().get("image_id").getAsString();
    }

    public static String[] otherUser(String name) throws Exception {
        return session(uniqueEmail(), name);
    }

    public static void upload(String[] user, String name, String imageType) throws Exception {
        post("/photos360/upload_image.php", "user_id", user[0], "session_id", user[1], "user_name", name,
                "user_image", "", "image_url", "city_street.jpg", "image_type", imageType);
    }
}
