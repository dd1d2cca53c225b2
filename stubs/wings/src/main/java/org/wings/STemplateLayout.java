// Stand-in for wingS (org.wings), which no registry serves here: keeps state, renders nothing.
package org.wings;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Set;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

/** An HTML template whose slots are its {@code <object name="...">} placeholders. */
public class STemplateLayout {
    private static final Pattern SLOT = Pattern.compile("<object name=\"([^\"]+)\"");
    final Set<String> slots;

    public STemplateLayout(URL template) throws IOException {
        try (InputStream in = template.openStream()) {
            String html = new String(in.readAllBytes(), StandardCharsets.UTF_8);
            slots = SLOT.matcher(html).results().map(m -> m.group(1)).collect(Collectors.toSet());
        }
    }
}
