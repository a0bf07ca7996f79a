package unnamed;

/** The element (TAGS) and attribute (KEYS) names LandmarkParser reads from a landmark file (LMX). */
public final class ParserConfig {

    public static final String[] TAGS = {
        "lm:lmx",
        "lm:landmarkCollection",
        "lm:landmark",
        "lm:name",
        "lm:description",
        "lm:coordinates",
        "lm:latitude",
        "lm:longitude",
        "lm:addressInfo",
        "lm:country",
        "lm:state",
        "lm:city",
        "lm:street",
        "lm:postalCode",
    };

    public static final String[] KEYS = {};
}
