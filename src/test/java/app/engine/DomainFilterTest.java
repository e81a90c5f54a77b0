/*
 * Passes normalizeDomains a mixed list. It expects trimmed, lower-cased names with the wildcard
 * prefix and stray dots stripped, duplicates and invalid entries dropped, and first-seen order
 * kept.
 */
package app.engine;

import static org.junit.Assert.assertEquals;

import java.util.Arrays;
import java.util.List;
import org.junit.Test;

public class DomainFilterTest {
    @Test
    public void messyListIsNormalised() {
        List<String> input = Arrays.asList(" *.Example.COM. ", "example.com", "..sub.test.org", "not a domain",
                "", "*.*.a.com", "b-c.net");
        assertEquals(Arrays.asList("example.com", "sub.test.org", "b-c.net"),
                Arrays.asList(DomainFilter.normalizeDomains(input).toArray()));
    }
}
