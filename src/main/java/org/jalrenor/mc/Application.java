/*
 * Boots a Spring application that wires a node-local event bus to a cluster-wide one and serves
 * ClusterEventBusResource through Jersey. Once the context is ready, an ApplicationRunner submits
 * the configured cluster.nodes set as a Membership to the NodeEventBus, so consumers on that bus
 * learn the cluster layout. HTTP basic authentication is enabled, but the filter chain lets every
 * request pass.
 */
package org.jalrenor.mc;

import java.util.Set;

import org.glassfish.jersey.server.ResourceConfig;
import org.jalrenor.mc.clients.LocalJpdClientProvider;
import org.jalrenor.mc.events.cluster.ClusterEventBus;
import org.jalrenor.mc.events.cluster.ClusterEventBusResource;
import org.jalrenor.mc.events.node.NodeEventBus;
import org.jalrenor.primitives.Membership;
import org.jalrenor.primitives.NodeId;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.boot.ApplicationRunner;
import org.springframework.boot.SpringApplication;
import org.springframework.boot.autoconfigure.SpringBootApplication;
import org.springframework.context.annotation.Bean;
import org.springframework.security.config.Customizer;
import org.springframework.security.config.annotation.web.builders.HttpSecurity;
import org.springframework.security.config.annotation.web.configurers.AbstractHttpConfigurer;
import org.springframework.security.web.SecurityFilterChain;

@SpringBootApplication
public class Application {

    public static void main(String[] args) {
        SpringApplication.run(Application.class, args);
    }

    /**
     * Gives ClusterEventBus the node bus that carries the membership and the provider of the local
     * client that it fires events through.
     */
    @Bean
    ClusterEventBus clusterEventBus(NodeEventBus nodeEventBus, LocalJpdClientProvider localJpdClientProvider) {
        return new ClusterEventBus(nodeEventBus, localJpdClientProvider);
    }

    @Bean
    ResourceConfig jerseyConfig() {
        return new ResourceConfig(ClusterEventBusResource.class);
    }

    /**
     * Lets every request through: the resource asserts that the caller is a service admin
     */
    @Bean
    SecurityFilterChain securityFilterChain(HttpSecurity http) throws Exception {
        // CSRF is disabled so that non-browser clients such as InternalClient can POST without a
        // token. Basic auth still fills in the Authentication that AuthorizationService checks.
        return http.csrf(AbstractHttpConfigurer::disable)
                .httpBasic(Customizer.withDefaults())
                .authorizeHttpRequests(requests -> requests.anyRequest().permitAll())
                .build();
    }

    @Bean
    ApplicationRunner publishMembership(NodeEventBus nodeEventBus, @Value("${cluster.nodes}") Set<NodeId> nodes) {
        // The submit is asynchronous, so this membership is ordered against later submits only by
        // NodeEventBus's single worker thread.
        return args -> nodeEventBus.submit(new Membership(nodes));
    }
}
