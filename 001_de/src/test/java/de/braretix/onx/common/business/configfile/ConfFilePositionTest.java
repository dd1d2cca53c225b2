/*
 * Checks that ConfFilePosition renders an ANTLR token as "source line:column" and that the static
 * toString gives an empty string for null.
 */
package de.braretix.onx.common.business.configfile;

import static org.assertj.core.api.Assertions.assertThat;

import org.antlr.v4.runtime.CharStreams;
import org.antlr.v4.runtime.CommonToken;
import org.antlr.v4.runtime.misc.Pair;
import org.junit.jupiter.api.Test;

class ConfFilePositionTest {

    @Test
    void positionOfAnAntlrToken() {
        // The file name comes from the CharStream's source name, "app.conf"; the other arguments
        // give token type 1, channel 0 and start and stop index 8.
        CommonToken token = new CommonToken(new Pair<>(null, CharStreams.fromString("a = 1\n  b = 2", "app.conf")), 1, 0, 8, 8);
        token.setLine(2);
        token.setCharPositionInLine(2);
        ConfFilePosition position = new ConfFilePosition(token);
        assertThat(position.toString()).isEqualTo("app.conf 2:2");
        assertThat(ConfFilePosition.toString(null)).isEmpty();
    }
}
