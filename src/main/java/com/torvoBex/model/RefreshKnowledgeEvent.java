package com.torvoBex.model;

/**
 *
 * 刷新知识树
 */
public class RefreshKnowledgeEvent {
}
