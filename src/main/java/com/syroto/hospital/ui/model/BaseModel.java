/*
 * Empty base class whose only role is to make subclasses Java-serializable.
 */
package com.syroto.hospital.ui.model;

import java.io.Serializable;

public class BaseModel implements Serializable {

}
