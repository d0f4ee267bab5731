package com.quanotec.Model;

/**
 * Element type of the article screens' unused listgoods2 lists; no caller reads or writes a
 * member, so it holds none.
 */
public class Huifui {
}
