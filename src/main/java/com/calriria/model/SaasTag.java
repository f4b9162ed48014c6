package com.calriria.model;

import java.io.Serializable;

/**
 * A tag of a SaaS resource (SaasResource.tag). No reader takes fields from it yet.
 */
public class SaasTag implements Serializable {
}
