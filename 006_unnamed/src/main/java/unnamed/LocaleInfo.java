/*
 * Holds a fixed table of language descriptors as static constants and maps raw language tags onto
 * the Chinese variant codes used in that table. Most entries come from createLanguage, which
 * derives a lower-case prefix and tag from the code. The Chinese variants pass every value to
 * create explicitly. Instances are immutable, and the copying constructor yields a variant with a
 * new code.
 */
package unnamed;

public final class LocaleInfo
{

    /**
     * Prefix and tag are the lower-cased code cut at the first underscore, and the code doubles as
     * localeString: "CS" gives prefix and tag "cs", while "pt_BR" would give "pt".
     */
    private static LocaleInfo createLanguage(String s, String s1, String s2, int i, int j)
    {
        String s3 = s.toLowerCase();
        int k = s3.indexOf("_");
        if(k != -1)
            s3 = s3.substring(0, k);
        return new LocaleInfo(s, s1, s2, i, j, s, s3, s3);
    }

    public static LocaleInfo create(String s, String s1, String s2, int i, int j, String s3, String s4, String s5)
    {
        return new LocaleInfo(s, s1, s2, i, j, s3, s4, s5);
    }

    /**
     * Parameters map in order: s to code, s1 to localeName, s2 to displayName, i to languageId, j
     * to sortOrder, s3 to localeString, s4 to prefix and s5 to tag.
     */
    private LocaleInfo(String s, String s1, String s2, int i, int j, String s3, String s4, String s5)
    {
        code = s;
        tag = s5;
        localeName = s1;
        displayName = s2;
        prefix = s4;
        languageId = i;
        sortOrder = j;
        localeString = s3;
    }

    /**
     * Copies every field of other except code and localeString, which both become s.
     */
    public LocaleInfo(LocaleInfo other, String s)
    {
        this(s, other.localeName, other.displayName, other.languageId, other.sortOrder, s, other.prefix, other.tag);
    }

    /**
     * Lower-casing and turning an underscore at index 2 into a hyphen apply only to the test. A
     * tag not starting with zh- comes back exactly as given, so "en_GB" stays "en_GB" and a bare
     * "zh" is also unchanged. "ZH_TW" becomes "zh-tw" and maps to "zh-cmn-Hant", while every other
     * zh- tag except zh-hk falls to "zh-cmn-Hans". All three results equal codes of entries
     * defined below.
     */
    public static String normalizeLanguageTag(String s)
    {
        if(s == null)
            return null;
        StringBuffer stringbuffer = new StringBuffer(s.toLowerCase());
        if(stringbuffer.length() >= 3 && stringbuffer.charAt(2) == '_')
            stringbuffer.setCharAt(2, '-');
        String s1 = stringbuffer.toString();
        if(!s1.startsWith("zh-"))
            return s;
        if(s1.startsWith("zh-hk"))
            return "zh-yue-Hant-HK";
        if(s1.startsWith("zh-tw"))
            return "zh-cmn-Hant";
        else
            return "zh-cmn-Hans";
    }

    public static final LocaleInfo czech = createLanguage("CS", "czech", "\u010Ce\u0161tina", 75, 13);
    public static final LocaleInfo danish = createLanguage("DA", "danish", "Dansk", 3, 3);
    public static final LocaleInfo german = createLanguage("DE", "german", "Deutsch", 2, 2);
    static
    {
        createLanguage("EL", "greek", "\u0395\u03BB\u03BB\u03B7\u03BD\u03b9\u03BA\u03AC", 77, 26);
    }
    public static final LocaleInfo english = createLanguage("EN", "english", "English", 0, 0);
    public static final LocaleInfo spanish = createLanguage("ES", "spanish", "Espa\361ol", 65, 6);
    public static final LocaleInfo finnish = createLanguage("FI", "finnish", "Suomi", 4, 9);
    public static final LocaleInfo french = createLanguage("FR", "french", "Fran\347ais", 64, 7);
    public static final LocaleInfo italian = createLanguage("IT", "italian", "Italiano", 67, 4);
    public static final LocaleInfo hungarian = createLanguage("HU", "hungarian", "Magyar", 74, 25);
    public static final LocaleInfo dutch = createLanguage("NL", "dutch", "Nederlands", 7, 5);
    public static final LocaleInfo norwegian = createLanguage("NO", "norwegian", "Norsk", 5, 10);
    public static final LocaleInfo polish = createLanguage("PL", "polish", "Polski", 76, 27);
    public static final LocaleInfo portuguese = createLanguage("PT", "portuguese", "Portugu\352s", 70, 11);
    public static final LocaleInfo russian = createLanguage("RU", "russian", "\u0420\u0443\u0441\u0441\u043A\u0438\u0439", 81, 29);
    public static final LocaleInfo slovenian = createLanguage("SL", "slovenian", "Sloven\u0161\350ina", 86, 23);
    public static final LocaleInfo swedish = createLanguage("SV", "swedish", "Svenska", 1, 1);
    public static final LocaleInfo turkish = createLanguage("TR", "turkish", "T\374rk", 82, 33);
    static
    {
        createLanguage("US", "eng_usa", "English (US)", 60, 12);
    }
    /**
     * Cantonese and Mandarin entries with the same script share localeName, sortOrder,
     * localeString and tag, and differ in code, prefix and languageId.
     */
    public static final LocaleInfo cantoneseSimplified = create("zh-yue-Hans", "chi", "zh-yue-Hans", 0, 35, "zh-Hans", "yue", "zh");
    static
    {
        create("zh-yue-Hant", "zh-hant", "zh-yue-Hant", 83, 94, "zh-Hant", "yue", "zh-hant");
    }
    /**
     * Shares languageId and localeString with the zh-yue-Hant entry but has its own localeName,
     * sortOrder and tag.
     */
    public static final LocaleInfo cantoneseHongKong = create("zh-yue-Hant-HK", "zh-hant-hk", "zh-yue-Hant-HK", 83, 95, "zh-Hant", "yue", "zh-hant-hk");
    public static final LocaleInfo mandarinSimplified = create("zh-cmn-Hans", "chi", "zh-cmn-Hans", 125, 35, "zh-Hans", "cmn", "zh");
    public static final LocaleInfo mandarinTraditional = create("zh-cmn-Hant", "zh-hant", "zh-cmn-Hant", 253, 94, "zh-Hant", "cmn", "zh-hant");
    /**
     * The language's name in its own language, as in "Deutsch".
     */
    public final String displayName;
    public final int languageId;
    public final int sortOrder;
    public final String localeName;
    public final String prefix;
    public final String code;
    public final String tag;
    public final String localeString;

}
