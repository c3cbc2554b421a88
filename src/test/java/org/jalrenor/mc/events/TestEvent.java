/*
 * Lombok data class with value equality, so tests can compare received events directly.
 */
package org.jalrenor.mc.events;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

@Data
@NoArgsConstructor
@AllArgsConstructor
public class TestEvent {
    private String text;
}
