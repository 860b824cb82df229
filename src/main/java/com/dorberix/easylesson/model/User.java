/*
 * Declares no members of its own; everything comes from BaseModel.
 */
package com.dorberix.easylesson.model;

import java.io.Serializable;

public class User extends BaseModel implements Serializable {

}
