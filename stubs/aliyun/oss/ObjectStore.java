// Stand-in for the Aliyun OSS object store (the service the OSS Android SDK uploads to): the Dispatcher of a
// MockWebServer on loopback (StandServers). Given an IP endpoint the SDK sends path-style requests /<bucket>/<key>:
// PutObject, and the multipart calls of a resumable upload (initiate, upload part, list parts, complete, abort).
// Keeps each object's bytes. Unknown buckets are refused (NoSuchBucket).
package aliyun.oss;

import java.io.ByteArrayOutputStream;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentSkipListMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import okhttp3.HttpUrl;
import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.RecordedRequest;

public final class ObjectStore extends Dispatcher {
    private static final Pattern PART = Pattern.compile(
            "<Part>\\s*<PartNumber>(\\d+)</PartNumber>\\s*<ETag>\"?([^<\"]*)\"?</ETag>\\s*</Part>");

    private final List<String> buckets;
    private final Map<String, byte[]> objects = new ConcurrentHashMap<>();
    /** Multipart uploads in progress: uploadId -> "bucket/key" and its parts by number. */
    private final Map<String, String> uploadKeys = new ConcurrentHashMap<>();
    private final Map<String, ConcurrentSkipListMap<Integer, byte[]>> uploadParts = new ConcurrentHashMap<>();

    public ObjectStore(String... buckets) {
        this.buckets = Arrays.asList(buckets);
    }

    /** The bytes stored under a key, or null. */
    public byte[] object(String bucket, String key) {
        return objects.get(bucket + "/" + key);
    }

    @Override
    public MockResponse dispatch(RecordedRequest request) {
        HttpUrl url = request.getRequestUrl();
        List<String> segments = url.pathSegments();
        String bucket = segments.get(0);
        if (!buckets.contains(bucket)) {
            return error(404, "NoSuchBucket", "The specified bucket does not exist.");
        }
        String name = bucket + "/" + String.join("/", segments.subList(1, segments.size()));
        String uploadId = url.queryParameter("uploadId");
        if (uploadId != null && !name.equals(uploadKeys.get(uploadId))) {
            return error(404, "NoSuchUpload", "The specified upload does not exist.");
        }
        String method = request.getMethod();
        if (method.equals("PUT") && uploadId == null) {
            byte[] data = request.getBody().readByteArray();
            objects.put(name, data);
            return ok().setHeader("ETag", etag(data));
        }
        if (method.equals("POST") && url.queryParameterNames().contains("uploads")) {
            String id = UUID.randomUUID().toString().replace("-", "").toUpperCase();
            uploadKeys.put(id, name);
            uploadParts.put(id, new ConcurrentSkipListMap<>());
            return xml("<InitiateMultipartUploadResult><Bucket>" + bucket + "</Bucket><Key>" + key(name)
                    + "</Key><UploadId>" + id + "</UploadId></InitiateMultipartUploadResult>");
        }
        if (uploadId == null) {
            return error(405, "MethodNotAllowed", "The specified method is not allowed against this resource.");
        }
        ConcurrentSkipListMap<Integer, byte[]> parts = uploadParts.get(uploadId);
        switch (method) {
            case "PUT": {
                byte[] data = request.getBody().readByteArray();
                // No part size is checked here. OSS refuses to complete when any part but the last
                // is under 100 KB.
                parts.put(Integer.parseInt(url.queryParameter("partNumber")), data);
                return ok().setHeader("ETag", etag(data));
            }
            case "GET": {
                StringBuilder body = new StringBuilder("<ListPartsResult><Bucket>" + bucket + "</Bucket><Key>"
                        + key(name) + "</Key><UploadId>" + uploadId + "</UploadId><PartNumberMarker>0"
                        + "</PartNumberMarker><NextPartNumberMarker>" + (parts.isEmpty() ? 0 : parts.lastKey())
                        + "</NextPartNumberMarker><MaxParts>1000</MaxParts><IsTruncated>false</IsTruncated>");
                for (Map.Entry<Integer, byte[]> part : parts.entrySet()) {
                    body.append("<Part><PartNumber>").append(part.getKey()).append("</PartNumber><ETag>")
                            .append(etag(part.getValue())).append("</ETag><Size>").append(part.getValue().length)
                            .append("</Size></Part>");
                }
                return xml(body.append("</ListPartsResult>").toString());
            }
            case "POST": {
                ByteArrayOutputStream object = new ByteArrayOutputStream();
                Matcher listed = PART.matcher(request.getBody().readUtf8());
                while (listed.find()) {
                    byte[] data = parts.get(Integer.parseInt(listed.group(1)));
                    // Parts are accepted in any order here. OSS requires ascending part numbers.
                    if (data == null || !etag(data).equals("\"" + listed.group(2) + "\"")) {
                        return error(400, "InvalidPart", "One or more of the specified parts could not be found.");
                    }
                    object.write(data, 0, data.length);
                }
                objects.put(name, object.toByteArray());
                uploadKeys.remove(uploadId);
                uploadParts.remove(uploadId);
                return xml("<CompleteMultipartUploadResult><Bucket>" + bucket + "</Bucket><Key>" + key(name)
                        + "</Key><ETag>" + etag(object.toByteArray()) + "</ETag></CompleteMultipartUploadResult>");
            }
            case "DELETE":
                uploadKeys.remove(uploadId);
                uploadParts.remove(uploadId);
                return ok().setResponseCode(204);
            default:
                return error(405, "MethodNotAllowed", "The specified method is not allowed against this resource.");
        }
    }

    private static String key(String name) {
        return name.substring(name.indexOf('/') + 1);
    }

    private static MockResponse ok() {
        return new MockResponse().setHeader("x-oss-request-id", UUID.randomUUID().toString());
    }

    private static MockResponse xml(String body) {
        return ok().setHeader("Content-Type", "application/xml")
                .setBody("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n" + body);
    }

    private static MockResponse error(int status, String code, String message) {
        return xml("<Error><Code>" + code + "</Code><Message>" + message + "</Message><RequestId>"
                + UUID.randomUUID() + "</RequestId><HostId>127.0.0.1</HostId></Error>").setResponseCode(status);
    }

    private static String etag(byte[] data) {
        try {
            StringBuilder hex = new StringBuilder("\"");
            for (byte b : MessageDigest.getInstance("MD5").digest(data)) {
                hex.append(String.format("%02X", b));
            }
            return hex.append('"').toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
