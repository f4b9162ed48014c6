package com.belrefen.media.pdf;

/**
 * Visitor of the result of a tap on a page (PassClickResult.acceptVisitor).
 */
interface PassClickResultVisitor {
}
