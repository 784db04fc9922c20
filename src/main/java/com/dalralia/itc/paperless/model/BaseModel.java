/*
 * Empty abstract base whose only effect is making subclasses Serializable.
 */
package com.dalralia.itc.paperless.model;

import java.io.Serializable;

public abstract class BaseModel implements Serializable {


}
