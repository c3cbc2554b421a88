/*
 * Rejects a caller with ForbiddenException, which JAX-RS maps to 403, unless the authentication
 * carries the ROLE_SERVICE_ADMIN authority. A null authentication is rejected as well.
 */
package org.jalrenor.mc.serversecurity.service;

import jakarta.ws.rs.ForbiddenException;

import org.springframework.security.core.Authentication;
import org.springframework.stereotype.Service;

@Service
public class AuthorizationService {

    public void assertServiceAdmin(Authentication authentication) {
        if (authentication == null || authentication.getAuthorities().stream()
                .noneMatch(authority -> "ROLE_SERVICE_ADMIN".equals(authority.getAuthority()))) {
            throw new ForbiddenException();
        }
    }
}
