package com.talvirio.kaikaitravel.stubserver;

import static com.talvirio.kaikaitravel.stubserver.StubServer.obj;
import static com.talvirio.kaikaitravel.stubserver.StubServer.ok;
import static com.talvirio.kaikaitravel.stubserver.StubServer.route;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.util.Base64;
import java.util.Map;
import java.util.UUID;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;
import javax.imageio.ImageIO;

/**
 * Stands in for photo storage: the backend's Qiniu upload token (KaiKaiApp.qiniuTokenUrl), Qiniu's
 * form upload (POST / on upload-z2.qiniup.com and the other zone-2 hosts) and the image hosts that
 * serve the uploads back (res.carshare.example/{key}, p.carrental.example/{key}) and the pictures
 * the data file names. Files are kept under target/qiniu/{bucket}/{key}.
 */
public class PhotoApi {

    public static void register() {
        // Token in Qiniu's form: accessKey:urlsafe-base64(HMAC-SHA1(policy)):urlsafe-base64(policy).
        route("GET", "/wechat/cdn/qiniu/getToken.do", r -> {
            State.Qiniu qiniu = State.get().qiniu;
            String policy = base64(StubServer.gson.toJson(obj("scope", qiniu.bucket,
                    "deadline", System.currentTimeMillis() / 1000 + 3600)).getBytes(StandardCharsets.UTF_8));
            return ok(obj("token", qiniu.accessKey + ":" + sign(policy) + ":" + policy));
        });

        // Multipart token, key, file. The answer carries Qiniu's key and hash and, as the app's
        // returnBody, "code" and "data".
        route("POST", "/", r -> {
            Map<String, Object[]> parts = r.parts();
            String[] token = parts.containsKey("token") ? new String((byte[]) parts.get("token")[1], StandardCharsets.UTF_8).split(":") : new String[0];
            if (token.length != 3 || !token[0].equals(State.get().qiniu.accessKey) || !sign(token[2]).equals(token[1])) {
                return qiniuError(r, 401, "bad token");
            }
            JsonObject policy = JsonParser.parseString(new String(Base64.getUrlDecoder().decode(token[2]), StandardCharsets.UTF_8)).getAsJsonObject();
            if (policy.get("deadline").getAsLong() < System.currentTimeMillis() / 1000) {
                return qiniuError(r, 401, "token out of date");
            }
            if (!parts.containsKey("file")) {
                return qiniuError(r, 400, "file is empty");
            }
            byte[] file = (byte[]) parts.get("file")[1];
            String hash = etag(file);
            String key = parts.containsKey("key") ? new String((byte[]) parts.get("key")[1], StandardCharsets.UTF_8) : hash;
            if (key.contains("..")) {
                return qiniuError(r, 400, "bad key");
            }
            File stored = new File(new File("target/qiniu", policy.get("scope").getAsString()), key);
            stored.getParentFile().mkdirs();
            Files.write(stored.toPath(), file);
            r.ex.getResponseHeaders().add("X-Reqid", UUID.randomUUID().toString());
            return obj("key", key, "hash", hash, "code", 200, "data", obj("key", key, "hash", hash));
        });

        // An uploaded file by its key; any other picture the data names (car photos, ads) is a
        // plain tile in a colour of its own. A key the app builds as base + "/" + absolute path
        // starts with "//", which the JDK server refuses (400) before this route.
        route("GET", "/**", r -> {
            String key = r.get("**");
            File stored = new File(new File("target/qiniu", State.get().qiniu.bucket), key);
            if (key.matches("(?i).*\\.(png|jpe?g)") && !stored.isFile()) {
                BufferedImage tile = new BufferedImage(320, 200, BufferedImage.TYPE_INT_RGB);
                Graphics2D g = tile.createGraphics();
                g.setColor(new Color(Color.HSBtoRGB((key.hashCode() & 0xff) / 255f, 0.45f, 0.85f)));
                g.fillRect(0, 0, 320, 200);
                g.dispose();
                ByteArrayOutputStream png = new ByteArrayOutputStream();
                ImageIO.write(tile, "png", png);
                return new StubServer.Reply(200, "image/png", png.toByteArray());
            }
            if (key.contains("..") || !stored.isFile()) {
                return new StubServer.Reply(404, "text/plain", ("not found: " + key).getBytes(StandardCharsets.UTF_8));
            }
            String type = key.endsWith(".png") ? "image/png" : key.matches("(?i).*\\.jpe?g") ? "image/jpeg" : "application/octet-stream";
            return new StubServer.Reply(200, type, Files.readAllBytes(stored.toPath()));
        });
    }

    private static StubServer.Reply qiniuError(StubServer.Req r, int status, String error) {
        r.ex.getResponseHeaders().add("X-Reqid", UUID.randomUUID().toString());
        return new StubServer.Reply(status, "application/json",
                StubServer.gson.toJson(obj("error", error)).getBytes(StandardCharsets.UTF_8));
    }

    private static String sign(String encodedPolicy) throws Exception {
        Mac mac = Mac.getInstance("HmacSHA1");
        mac.init(new SecretKeySpec(State.get().qiniu.secret.getBytes(StandardCharsets.UTF_8), "HmacSHA1"));
        return base64(mac.doFinal(encodedPolicy.getBytes(StandardCharsets.UTF_8)));
    }

    /** Qiniu's etag of a file up to 4 MB: 0x16 then its SHA-1, URL-safe base64. */
    private static String etag(byte[] file) throws Exception {
        byte[] sha1 = MessageDigest.getInstance("SHA-1").digest(file);
        // Files of every size get the single-block 0x16 form here. Qiniu splits files over 4 MB
        // into 4 MB blocks, hashes each block, then hashes those block hashes together, and marks
        // that etag with 0x96 instead.
        byte[] tagged = new byte[21];
        tagged[0] = 0x16;
        System.arraycopy(sha1, 0, tagged, 1, 20);
        return base64(tagged);
    }

    private static String base64(byte[] bytes) {
        return Base64.getUrlEncoder().encodeToString(bytes);
    }
}
