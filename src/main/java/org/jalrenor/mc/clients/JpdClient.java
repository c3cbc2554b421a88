/*
 * Spring component that exposes the InternalClient through a fluent internal() accessor generated
 * by Lombok.
 */
package org.jalrenor.mc.clients;

import lombok.Getter;
import lombok.RequiredArgsConstructor;
import lombok.experimental.Accessors;

import org.jalrenor.mc.clients.internal.InternalClient;
import org.springframework.stereotype.Component;

@Getter
@Component
@Accessors(fluent = true)
@RequiredArgsConstructor
public class JpdClient {

    private final InternalClient internal;
}
