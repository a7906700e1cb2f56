package com.ixnobex.feature.base.host.entity;

/**
 * The signed-in user that LoginState hands out. No caller reads any of its fields yet.
 */
public class UserEntity {
}
