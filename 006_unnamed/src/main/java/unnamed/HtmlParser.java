/*
 * Turns a stream of HTML tokens into a tree of Container widgets rooted at the ChildVisitor passed
 * in. parse drives the MarkupParser. Each start token goes to handleStartTag, which either appends
 * a leaf widget to currentNode or pushes currentNode on nodeStack and opens a new child container.
 * Each end token goes to handleEndTag, which pops the parent back and appends the closed child to
 * it. currentForm collects inputs between a form start and its end, and the root listener receives
 * focusable inputs, the page title and refresh requests.
 */
package unnamed;

import java.io.IOException;
import java.util.Stack;

import javax.microedition.lcdui.Font;

public final class HtmlParser {
    /**
     * Root of the tree; it also receives focusable inputs, the title and refresh requests.
     */
    private ChildVisitor listener = null;
    private boolean finished;
    /**
     * Set by tag index 16 and cleared by its end; while set, text tokens become the title instead
     * of content.
     */
    private boolean preformatted = false;
    /**
     * Ancestors of currentNode; every container-opening start tag pushes here and the matching end
     * tag pops.
     */
    private Stack nodeStack = new Stack();
    private Container currentNode = null;
    private MarkupParser tokenizer;
    /**
     * Form whose inputs are being collected; null outside a form, and a nested form start replaces
     * it.
     */
    private ParamsWidget currentForm;

    public HtmlParser() {
    }

    public HtmlParser(CountingReader countingReader, ChildVisitor contentScreen) throws IOException {
        // The tag table fixes the numbers currentIndex returns, which the switch cases below test.
        this.tokenizer = new MarkupParser(HtmlConstants.HTML_TAGS, HtmlConstants.HTML_ATTRIBUTES, "PCDATA");
        this.tokenizer.setReader(countingReader);
        this.listener = contentScreen;
        this.currentNode = contentScreen;
        // Pushing the root as well as making it current leaves a spare entry, so one unmatched
        // closing tag pops the root back rather than emptying the stack.
        this.nodeStack.push(this.currentNode);
    }

    /**
     * While tryStart reports a further start, that start is handled; once it fails, the current
     * element is closed through handleEndTag and moveNext advances, and the walk stops when the
     * tokenizer reports depth 0 after an advance.
     */
    private void parseTokens() throws IOException {
        boolean start = true;
        while (!this.finished) {
            if (!start) {
                if (this.tokenizer.currentIndex() != -1) {
                    handleEndTag();
                }
                start = this.tokenizer.moveNext();
                // Returning here is the only way out of the loop shown in this method.
                if (this.tokenizer.depth == 0) {
                    return;
                }
            } else if (this.tokenizer.currentIndex() == -1) {
                // Index -1 gets no start handling, so the loop switches straight to closing.
                start = false;
            } else {
                handleStartTag();
                start = this.tokenizer.tryStart();
            }
        }
    }

    /**
     * Every index that pushes in handleStartTag pops here. The parent is restored as currentNode
     * before the closed child is appended, so the child lands in the parent. The two lists must
     * stay in step, or the stack and currentNode drift apart.
     */
    private void handleEndTag() {
        int currentIndex = this.tokenizer.currentIndex();
        if (currentIndex != -1) {
            switch (currentIndex) {
                case 3:
                case 4:
                case 5:
                case 6:
                case 10: {
                    Container closed = this.currentNode;
                    this.currentNode = (Container) this.nodeStack.pop();
                    append(closed);
                    // Index 3 closes without a trailing ScrollLayout; 4, 5, 6 and 10 add one after
                    // the closed child, mirroring the one they add before it on start.
                    if (currentIndex != 3) {
                        append(new ScrollLayout(this.currentNode));
                        return;
                    }
                    return;
                }
                case 7:
                case 8: {
                    Container closed = this.currentNode;
                    this.currentNode = (Container) this.nodeStack.pop();
                    append(closed);
                    return;
                }
                case 9: {
                    Container closed = this.currentNode;
                    this.currentNode = (Container) this.nodeStack.pop();
                    append(closed);
                    append(new ScrollLayout(this.currentNode));
                    return;
                }
                case 11: {
                    Container closed = this.currentNode;
                    this.currentNode = (Container) this.nodeStack.pop();
                    append(closed);
                    // The ScrollLayout here is built on the closed form node, not on the restored
                    // parent.
                    append(new ScrollLayout(closed));
                    // Clearing currentForm stops later inputs from being added to the form that
                    // just closed.
                    this.currentForm = null;
                    return;
                }
                case 12: {
                    Container closed = this.currentNode;
                    this.currentNode = (Container) this.nodeStack.pop();
                    append(closed);
                    return;
                }
                case 13: {
                    Container closed = this.currentNode;
                    this.currentNode = (Container) this.nodeStack.pop();
                    append(closed);
                    return;
                }
                case 14:
                case 15: {
                    Container closed = this.currentNode;
                    this.currentNode = (Container) this.nodeStack.pop();
                    append(closed);
                    return;
                }
                case 16:
                    this.preformatted = false;
                    return;
                case 21:
                case 22: {
                    Container closed = this.currentNode;
                    this.currentNode = (Container) this.nodeStack.pop();
                    append(closed);
                    return;
                }
                case 23: {
                    Container closed = this.currentNode;
                    this.currentNode = (Container) this.nodeStack.pop();
                    append(closed);
                    return;
                }
                // Index 25 opens nothing, so its end only appends a LineItem to the current node.
                case 25:
                    append(new LineItem(this.currentNode));
                    return;
                default:
                    return;
            }
        }
    }

    /**
     * Dispatches on the tag index: leaf tags append a widget to currentNode, container tags push
     * currentNode and make a new child current, and a few tags only set state. Afterwards any
     * style attribute is applied to whichever node is now current.
     */
    private void handleStartTag() throws IllegalStateException, IOException {
        int currentIndex = this.tokenizer.currentIndex();
        switch (currentIndex) {
            case 0:
                append(new ScrollLayout(this.currentNode));
                break;
            case 1: {
                String textOf = this.tokenizer.textOf("alt");
                String textOf2 = this.tokenizer.textOf("src");
                // width and height default to 0 when the attribute is absent.
                TextBuffer locate = this.tokenizer.locate("width");
                int i = 0;
                if (locate != null) {
                    i = locate.toInt();
                }
                TextBuffer locate2 = this.tokenizer.locate("height");
                int i2 = 0;
                if (locate2 != null) {
                    i2 = locate2.toInt();
                }
                // The src attribute is resolved against the listener's baseUrl before the image is
                // built.
                append(new ImageLabel(this.currentNode, this.listener, textOf, HttpUtil.resolveUrl(textOf2, this.listener.baseUrl), i, i2));
                break;
            }
            case 2: {
                String textOf3 = this.tokenizer.textOf("name");
                String textOf4 = this.tokenizer.textOf("value");
                TextBuffer locate3 = this.tokenizer.locate("type");
                // A missing type attribute counts as index 0 of INPUT_TYPES.
                int matchIndex = locate3 != null ? locate3.matchIndex(HtmlConstants.INPUT_TYPES) : 0;
                MenuState menuState = null;
                switch (matchIndex) {
                    case 0: {
                        int i3 = 0;
                        String textOf5 = this.tokenizer.textOf("accept");
                        if (textOf5 != null && locate3 != null) {
                            i3 = locate3.matchIndex(HtmlConstants.INPUT_TYPES);
                        }
                        int inputMode;
                        // Maps the match to the input mode TextLabel4 receives: 1 gives 3, 2 and 3
                        // give 2, and anything else gives 0.
                        switch (i3) {
                            case 0:
                                inputMode = 0;
                                break;
                            case 1:
                                inputMode = 3;
                                break;
                            case 2:
                            case 3:
                                inputMode = 2;
                                break;
                            default:
                                inputMode = 0;
                                break;
                        }
                        menuState = new TextLabel4(this.currentNode, textOf3, textOf4, inputMode);
                        break;
                    }
                    case 2:
                        menuState = new TextLabel4(this.currentNode, textOf3, textOf4, 2);
                        break;
                    case 4:
                        menuState = new HyperlinkItem(this.currentNode, this.currentForm, textOf3, textOf4);
                        break;
                    case 5: {
                        // Any checked attribute, whatever its value, starts the box checked.
                        boolean z = this.tokenizer.textOf("checked") != null;
                        menuState = new Checkbox(this.currentNode, textOf3, z);
                        break;
                    }
                    case 6:
                        menuState = new TextLabel4(this.currentNode, textOf3, textOf4, 0, false);
                        break;
                    default:
                        break;
                }
                append(menuState);
                // Inside a form the input is also registered with the form, in addition to being
                // placed in the tree.
                if (this.currentForm != null) {
                    this.currentForm.addItem(menuState);
                }
                break;
            }
            case 3: {
                String textOf6 = this.tokenizer.textOf("href");
                String textOf7 = this.tokenizer.textOf("rel");
                String textOf8 = this.tokenizer.textOf("target");
                // Either rel or target equal to _blank sets the flag passed to FocusGroup.
                boolean z2 = "_blank".equals(textOf7) || "_blank".equals(textOf8);
                // Without href the element still opens a plain Container, so its end tag has
                // something to pop.
                Container container3 = textOf6 != null ? new FocusGroup(this.currentNode, textOf6, z2) : new Container(this.currentNode);
                this.nodeStack.push(this.currentNode);
                this.currentNode = container3;
                break;
            }
            case 4:
            case 5:
            case 6:
            case 10:
                // These indices emit a ScrollLayout into the parent before opening their
                // container; 21 and 22 open one without it.
                append(new ScrollLayout(this.currentNode));
                // fall through to open a nested container
            case 21:
            case 22: {
                Container container5 = new Container(this.currentNode);
                this.nodeStack.push(this.currentNode);
                this.currentNode = container5;
                // The font setup runs after the push, so the extra ScrollLayout for 5 and 6 lands
                // inside the new container; for example, index 5 yields one layout in the parent
                // and one as the bold container's first child.
                switch (currentIndex) {
                    case 4:
                        this.currentNode.font = HtmlConstants.FONT_LARGE;
                        break;
                    case 5:
                        this.currentNode.font = HtmlConstants.FONT_BOLD;
                        append(new ScrollLayout(this.currentNode));
                        break;
                    case 6:
                        this.currentNode.font = HtmlConstants.FONT_SMALL_BOLD;
                        append(new ScrollLayout(this.currentNode));
                        break;
                    case 21:
                        this.currentNode.addFontStyle(2);
                        break;
                    case 22:
                        this.currentNode.addFontStyle(1);
                        break;
                    default:
                        break;
                }
                break;
            }
            case 7:
            case 8: {
                PaddedLayout paddedLayout = new PaddedLayout(this.currentNode);
                this.nodeStack.push(this.currentNode);
                this.currentNode = paddedLayout;
                break;
            }
            case 9: {
                MarkerWidget markerWidget = new MarkerWidget(this.currentNode);
                this.nodeStack.push(this.currentNode);
                this.currentNode = markerWidget;
                break;
            }
            case 11: {
                String textOf9 = this.tokenizer.textOf("action");
                String textOf10 = this.tokenizer.textOf("method");
                ParamsWidget paramsWidget = new ParamsWidget(this.currentNode, textOf9, textOf10);
                // A new form replaces currentForm, and inputs up to its end tag are added to it.
                this.currentForm = paramsWidget;
                this.nodeStack.push(this.currentNode);
                this.currentNode = paramsWidget;
                break;
            }
            case 12: {
                ColumnLayout columnLayout = new ColumnLayout(this.currentNode);
                this.nodeStack.push(this.currentNode);
                this.currentNode = columnLayout;
                break;
            }
            case 13: {
                ClipTransform clipTransform = new ClipTransform(this.currentNode);
                this.nodeStack.push(this.currentNode);
                this.currentNode = clipTransform;
                break;
            }
            case 14: {
                FontScreen fontScreen = new FontScreen(this.currentNode);
                this.nodeStack.push(this.currentNode);
                this.currentNode = fontScreen;
                break;
            }
            case 15: {
                ColumnCell columnCell = new ColumnCell(this.currentNode);
                this.nodeStack.push(this.currentNode);
                this.currentNode = columnCell;
                break;
            }
            case 16:
                this.preformatted = true;
                break;
            case 20: {
                // Index 20 opens no container, so face, size, style and color change the font and
                // color of the node already open.
                int parseEnumValue = HtmlConstants.parseEnumValue(this.tokenizer.locate("face"), HtmlConstants.FACE_NAMES, HtmlConstants.FACE_STYLES);
                int parseEnumValue2 = HtmlConstants.parseEnumValue(this.tokenizer.locate("size"), HtmlConstants.SIZE_NAMES, HtmlConstants.SIZE_VALUES);
                int parseEnumValue3 = HtmlConstants.parseEnumValue(this.tokenizer.locate("style"), HtmlConstants.STYLE_NAMES, HtmlConstants.STYLE_VALUES);
                Container container8 = this.currentNode;
                container8.font = Font.getFont(parseEnumValue, parseEnumValue2, parseEnumValue3);
                this.currentNode.textColor = HtmlConstants.parseColor(this.tokenizer.locate("color"));
                break;
            }
            case 23: {
                String textOf11 = this.tokenizer.textOf("name");
                // The select box becomes currentNode, so value strings from index 24 and text
                // tokens inside it reach SelectBox.addChild, which keeps strings as option values
                // and ContentScreen text as labels.
                SelectBox selectBox = new SelectBox(this.currentNode, textOf11);
                if (this.currentForm != null) {
                    this.currentForm.addItem(selectBox);
                }
                this.nodeStack.push(this.currentNode);
                this.currentNode = selectBox;
                break;
            }
            case 24:
                append(this.tokenizer.textOf("value"));
                break;
            case 27: {
                TextBuffer locate4;
                // Only http-equiv refresh with a content attribute acts. With a ';' after at least
                // one character, the number before it is the delay and the rest is the target;
                // otherwise the whole content is parsed as a number and passed to refreshNow.
                if ("refresh".equals(this.tokenizer.textOf("http-equiv")) && (locate4 = this.tokenizer.locate("content")) != null) {
                    int indexOf = locate4.indexOf(';');
                    if (indexOf > 0) {
                        // The bounds are saved because subRange narrows the buffer in place. For
                        // example, content 5;url=next.html gives indexOf 1 and delay 5, and the
                        // new start lies 1+1+4 past the old one, leaving next.html.
                        int i8 = locate4.start;
                        int i9 = locate4.end;
                        locate4.subRange(0, indexOf);
                        int i10 = locate4.toInt();
                        // skip past ';' and the four-character prefix before the target
                        locate4.setBounds(i8 + indexOf + 1 + 4, i9);
                        String textBuffer = locate4.toString();
                        this.listener.scheduleRefresh(i10, textBuffer);
                        break;
                    }
                    this.listener.refreshNow(locate4.toInt());
                }
                break;
            }
            case 28: {
                String textBuffer2 = this.tokenizer.currentBuffer().copy().toString();
                if (textBuffer2 != null) {
                    // While the index-16 flag is set, text becomes the listener's title and is not
                    // shown.
                    if (this.preformatted) {
                        this.listener.title = textBuffer2;
                        break;
                    }
                    String str = textBuffer2;
                    // Empty text becomes a single space, so a ContentScreen is still added.
                    if (textBuffer2.length() == 0) {
                        str = " ";
                    }
                    append(new ContentScreen(this.currentNode, str));
                }
                break;
            }
            default:
                break;
        }
        // Text tokens skip this step; for container tags the style reaches the new child, and for
        // other tags it reaches the enclosing node.
        if (currentIndex != 28) {
            TextBuffer locate5 = this.tokenizer.locate("style");
            if (locate5 != null) {
                applyStyle(locate5);
            }
        }
    }

    /**
     * Parses declarations of the form name:value;name:value by moving the attribute buffer's
     * bounds, with start2 tracking the absolute start of the unparsed rest. For example,
     * color:red;align:center finds ':' at 5, narrows to red and applies it, then moves to
     * start2+6+3+1 and parses align:center.
     */
    private void applyStyle(TextBuffer value) {
        int start = value.start;
        int end = value.end;
        int start2 = value.start;
        int indexOf = value.indexOf(':');
        while (indexOf != -1) {
            int matchIndex = value.subRange(0, indexOf).copy().matchIndex(HtmlConstants.STYLE_PROPERTIES);
            // An unknown property name stops parsing, so later declarations are ignored.
            if (matchIndex == -1) {
                break;
            }
            value.setBounds(start2 + indexOf + 1, end);
            int indexOf2 = value.indexOf(';');
            // Without a ';' the value runs to the end of the attribute.
            if (indexOf2 != -1) {
                value.subRange(0, indexOf2);
            }
            TextBuffer copy = value.copy();
            switch (matchIndex) {
                case 0:
                    this.currentNode.setFontSize(HtmlConstants.parseEnumValue(copy, HtmlConstants.SIZE_NAMES, HtmlConstants.SIZE_VALUES));
                    break;
                case 1:
                    this.currentNode.addFontStyle(1);
                    break;
                case 2:
                    this.currentNode.addFontStyle(2);
                    break;
                case 3: {
                    int parseColor = HtmlConstants.parseColor(copy);
                    // Text and background colors apply only when parseColor does not return -1.
                    if (parseColor != -1) {
                        this.currentNode.textColor = parseColor;
                    }
                    break;
                }
                case 4: {
                    int parseColor2 = HtmlConstants.parseColor(copy);
                    if (parseColor2 != -1) {
                        this.currentNode.backgroundColor = parseColor2;
                    }
                    break;
                }
                case 5:
                    this.currentNode.align = HtmlConstants.parseEnumValue(copy, HtmlConstants.ALIGN_NAMES, HtmlConstants.ALIGN_VALUES);
                    break;
                default:
                    break;
            }
            // When no ';' was found, indexOf2 is -1, so the next search starts at the value itself
            // and ends the loop unless the value contains a ':'.
            value.setBounds(start2 + indexOf + 1 + indexOf2 + 1, end);
            start2 = start2 + indexOf + 1 + indexOf2 + 1;
            indexOf = value.indexOf(':');
        }
        // Restores the full bounds so the caller sees the whole attribute again.
        value.setBounds(start, end);
    }

    // Adds an element to the open node and registers focusable inputs with the listener.
    private void append(Object item) {
        this.currentNode.addChild(item);
        boolean focusable = true;
        // TextLabel4 items are registered only when their visible flag is true; any other
        // MenuState is always registered, and non-MenuState items only join the tree.
        if (item instanceof TextLabel4) {
            focusable = ((TextLabel4) item).visible;
        }
        if (item instanceof MenuState && focusable) {
            this.listener.addInput((MenuState) item);
        }
    }

    /**
     * Needs the tokenizer made by the two-argument constructor; nothing is parsed unless tryStart
     * first succeeds.
     */
    public final void parse() throws IOException {
        if (this.tokenizer.tryStart()) {
            parseTokens();
        }
    }
}
