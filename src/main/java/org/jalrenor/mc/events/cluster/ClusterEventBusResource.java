/*
 * Receives cluster events over HTTP POST and republishes them on the local node event bus. The
 * path segment names a class under the org.jalrenor.mc.events package prefix. A non-empty body is
 * read as JSON into that class, and an empty one yields an instance from its no-argument
 * constructor. The service-admin check runs first.
 */
package org.jalrenor.mc.events.cluster;

import com.fasterxml.jackson.databind.ObjectMapper;

import jakarta.inject.Inject;
import jakarta.validation.constraints.NotBlank;
import jakarta.ws.rs.BadRequestException;
import jakarta.ws.rs.POST;
import jakarta.ws.rs.Path;
import jakarta.ws.rs.PathParam;
import jakarta.ws.rs.core.Response;

import java.io.IOException;
import java.io.InputStream;

import lombok.extern.slf4j.Slf4j;

import org.jalrenor.mc.common.util.IOUtils;
import org.jalrenor.mc.events.node.NodeEventBus;
import org.jalrenor.mc.serversecurity.service.AuthorizationService;
import org.springframework.security.core.context.SecurityContextHolder;

/**
 * Entry point for the cluster events
 */
@Slf4j
@Path("internal/v1/events")
public class ClusterEventBusResource {

    private final NodeEventBus nodeEventBus;
    private final ObjectMapper objectMapper;
    private final AuthorizationService authorizationService;

    @Inject
    public ClusterEventBusResource(NodeEventBus nodeEventBus, ObjectMapper objectMapper,
                                   AuthorizationService authorizationService) {
        this.nodeEventBus = nodeEventBus;
        this.objectMapper = objectMapper;
        this.authorizationService = authorizationService;
    }

    @POST
    @Path("{clusterEventClass}")
    public Response fire(@PathParam("clusterEventClass") @NotBlank String clusterEventSimpleClassName,
                         InputStream body) {
        // Runs before the class lookup and the body read.
        authorizationService.assertServiceAdmin(SecurityContextHolder.getContext().getAuthentication());
        try {
            // For example, a path segment of cluster.Foo resolves to
            // org.jalrenor.mc.events.cluster.Foo, so the segment may carry subpackage dots.
            String fullClassName = "org.jalrenor.mc.events." + clusterEventSimpleClassName;
            Class<?> eventClass = Class.forName(fullClassName);
            byte[] bytes = IOUtils.readBytes(body);
            Object event;
            // An empty body means an event without payload, and the class then needs a public
            // no-argument constructor or the lookup throws NoSuchMethodException.
            if (bytes.length > 0) {
                event = objectMapper.readValue(bytes, eventClass);
            } else {
                event = eventClass.getConstructor().newInstance();
            }
            nodeEventBus.submit(event);
            // Replies 202 Accepted once the event has been handed to the node bus.
            return Response.accepted().build();
        } catch (ReflectiveOperationException | IOException e) {
            // An unknown class, malformed JSON, a missing constructor or a failed read all surface
            // as a 400 Bad Request.
            throw new BadRequestException(e);
        }
    }
}
