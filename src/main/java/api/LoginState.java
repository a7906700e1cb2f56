/*
 * Reports whether a user is logged in and returns that user's UserEntity.
 */
package api;

import com.ixnobex.feature.base.host.entity.UserEntity;

/**
 * 登录态
 */
public interface LoginState {

    boolean isLoggedIn();

    UserEntity getUser();
}
