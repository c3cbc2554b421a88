/*
 * Sends events to every node of a cluster membership over HTTP. The constructor precomputes a
 * Basic authorization header from the Spring Security user name and password. fireClusterEvent
 * serializes the event once with Jackson, then posts the same bytes to each node asynchronously.
 * It logs any node that fails or does not answer 202.
 */
package org.jalrenor.mc.clients.internal;

import com.fasterxml.jackson.databind.ObjectMapper;

import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.charset.StandardCharsets;
import java.util.Base64;

import lombok.SneakyThrows;
import lombok.extern.slf4j.Slf4j;

import org.jalrenor.primitives.Membership;
import org.jalrenor.primitives.NodeId;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Component;

@Slf4j
@Component
public class InternalClient {

    private final HttpClient httpClient = HttpClient.newHttpClient();
    private final ObjectMapper objectMapper;
    private final String authorization;

    public InternalClient(ObjectMapper objectMapper, @Value("${spring.security.user.name}") String user,
                          @Value("${spring.security.user.password}") String password) {
        this.objectMapper = objectMapper;
        // The header is built once, so each request reuses it. For example, user admin with
        // password admin gives Basic YWRtaW46YWRtaW4=.
        this.authorization = "Basic " + Base64.getEncoder()
                .encodeToString((user + ":" + password).getBytes(StandardCharsets.UTF_8));
    }

    /**
     * POST the event to every node of the membership, without waiting for the answers
     */
    @SneakyThrows
    public <E> void fireClusterEvent(Membership membership, E event) {
        // The path is the event's class name minus the events package prefix, so
        // org.jalrenor.mc.events.TestEvent becomes /internal/v1/events/TestEvent. The class name
        // must start with that prefix, and a name shorter than the prefix makes substring throw.
        String path = "/internal/v1/events/" + event.getClass().getName().substring("org.jalrenor.mc.events.".length());
        byte[] body = objectMapper.writeValueAsBytes(event);
        for (NodeId nodeId : membership.getNodeIds()) {
            HttpRequest request = HttpRequest.newBuilder(URI.create(nodeId.getImpl() + path))
                    .header("Authorization", authorization)
                    .POST(HttpRequest.BodyPublishers.ofByteArray(body))
                    .build();
            // sendAsync returns at once, so the method finishes before any node answers. The
            // callback only logs, so network errors and non-202 answers never reach the caller.
            httpClient.sendAsync(request, HttpResponse.BodyHandlers.discarding()).whenComplete((response, error) -> {
                if (error != null || response.statusCode() != 202) {
                    log.warn("Node {} did not accept {}: {}", nodeId.getImpl(), path,
                            error != null ? error : response.statusCode());
                }
            });
        }
    }
}
