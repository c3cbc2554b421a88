/*
 * Spring component that hands out the node's own JpdClient through Lombok's getLocal() getter.
 */
package org.jalrenor.mc.clients;

import lombok.Getter;
import lombok.RequiredArgsConstructor;

import org.springframework.stereotype.Component;

@Getter
@Component
@RequiredArgsConstructor
public class LocalJpdClientProvider {

    private final JpdClient local;
}
