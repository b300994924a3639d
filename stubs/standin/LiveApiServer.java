/*
 * Stand-in for the live API server (production-manage: stream status, stop live, stop meeting), on okhttp's
 * MockWebServer, loopback only. It takes the requests sent to the app's API host through an HTTP proxy setting
 * (http.proxyHost / http.proxyPort, see README), so the host in the code stays.
 */
package standin;

import com.google.gson.Gson;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.net.InetAddress;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import okhttp3.HttpUrl;
import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

/**
 * Keeps each job's stream status ("living" once added, "finish" once stopped, or whatever a test sets) and its tag
 * ("live" or "meeting"). Stop live stops only a live job, stop meeting only a meeting; a job that is not running, or
 * of the other kind, answers data false. An unknown job answers success false.
 */
public final class LiveApiServer {
    private static final String PREFIX = "/mobile/production-manage/api";
    private final Gson gson = new Gson();
    private final Map<Long, Job> jobs = new ConcurrentHashMap<>();
    private final MockWebServer server = new MockWebServer();

    private static final class Job {
        volatile String status = "living";
        String jobTag;
        String showType;
    }

    public void start() throws IOException {
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                return answer(request);
            }
        });
        server.start(InetAddress.getLoopbackAddress(), 0);
    }

    public void shutdown() throws IOException {
        server.shutdown();
    }

    public int getPort() {
        return server.getPort();
    }

    /** A job the Dart side created: its stream is live until stopped. */
    public void addJob(long jobId, String jobTag, String showType) {
        Job job = new Job();
        job.jobTag = jobTag;
        job.showType = showType;
        jobs.put(jobId, job);
    }

    /** Sets a job's status, as the platform does when it finishes ("finish") or deletes ("delete") a live. */
    public void setStatus(long jobId, String status) {
        jobs.get(jobId).status = status;
    }

    public String getStatus(long jobId) {
        Job job = jobs.get(jobId);
        return job == null ? null : job.status;
    }

    private MockResponse answer(RecordedRequest request) {
        // Through a proxy the request line carries the absolute URL.
        String target = request.getRequestLine().split(" ")[1];
        HttpUrl url = target.startsWith("/") ? request.getRequestUrl() : HttpUrl.parse(target);
        if (url == null) {
            return new MockResponse().setResponseCode(400);
        }
        String path = url.encodedPath();
        try {
            if ("GET".equals(request.getMethod()) && path.equals(PREFIX + "/video/manager/get/streamStatus")) {
                long jobId = Long.parseLong(url.queryParameter("jobId"));
                Job job = jobs.get(jobId);
                if (job == null) {
                    return result(false, "job " + jobId + " does not exist", null);
                }
                Map<String, Object> details = new HashMap<>();
                details.put("showType", job.showType);
                Map<String, Object> data = new LinkedHashMap<>();
                data.put("jobId", String.valueOf(jobId));
                data.put("status", job.status);
                data.put("jobTag", job.jobTag);
                data.put("jobDetails", details);
                return result(true, "", data);
            }
            if ("GET".equals(request.getMethod()) && path.equals(PREFIX + "/video/manager/stop/livingStream/jobId")) {
                return stop(Long.parseLong(url.queryParameter("jobId")), false);
            }
            if ("POST".equals(request.getMethod()) && path.equals(PREFIX + "/meeting/stopMeeting")) {
                JsonObject body = gson.fromJson(request.getBody().readUtf8(), JsonObject.class);
                return stop(body.get("jobId").getAsLong(), true);
            }
        } catch (RuntimeException e) {
            return new MockResponse().setResponseCode(400).setBody("{\"message\":\"bad request: " + e.getMessage() + "\"}");
        }
        return new MockResponse().setResponseCode(404).setBody("{\"message\":\"no such API: " + path + "\"}");
    }

    private MockResponse stop(long jobId, boolean meeting) {
        Job job = jobs.get(jobId);
        if (job == null) {
            return result(false, "job " + jobId + " does not exist", null);
        }
        synchronized (job) {
            boolean running = !"finish".equalsIgnoreCase(job.status) && !"delete".equalsIgnoreCase(job.status);
            boolean stopped = running && meeting == "meeting".equalsIgnoreCase(job.jobTag);
            if (stopped) {
                job.status = "finish";
            }
            return result(true, "", stopped);
        }
    }

    private MockResponse result(boolean success, String msg, Object data) {
        Map<String, Object> body = new LinkedHashMap<>();
        body.put("success", success);
        body.put("msg", msg);
        body.put("data", data);
        return new MockResponse().setHeader("Content-Type", "application/json").setBody(gson.toJson(body));
    }
}
