/*
 * Keeps an in-memory list of User objects mirrored from the database user table, plus one selected
 * user. loadUsers reads every row, converts it and swaps the list through replaceUserList. addUser
 * writes a row and appends the user only when the insert succeeds. Lookups scan the list in order,
 * and createUser derives the next userId from it, so the list should be loaded before new users
 * are created.
 */
package app.breakin.alert

import android.content.Context
import com.valvatec.pojo.User
import com.valvatec.store.db.AppDatabase
import logging.Logger

object AccountManager {

    var selectedUser: User? = null
    val users: MutableList<User> = mutableListOf()
    /**
     * Reading this throws NullPointerException while no user is selected, so callers should check
     * hasCurrentUser first.
     */
    var currentUser: User
        get() = selectedUser!!
        set(user) {
            selectedUser = user
        }

    val userCount: Int
        get() = users.size

    /**
     * Rejects a user whose password equals an existing user's password. The insert counts as
     * successful only when it returns a positive value, and only then is the user selected and
     * appended.
     */
    @Synchronized
    fun addUser(context: Context?, user: User): Boolean {
        for (u in users) {
            if (u.password == user.password) {
                return false
            }
        }
        val result = AppDatabase.getInstance(context).userDao().insertPrivacy(user.toRecord()) > 0
        if (result) {
            currentUser = user
            users.add(user)
        }
        return result
    }

    /**
     * The user is selected before the write, so the selection changes even when no row is updated.
     * Success means exactly one row changed.
     */
    fun updateUser(context: Context?, user: User): Boolean {
        currentUser = user
        val result = AppDatabase.getInstance(context).userDao().updatePrivacy(user.toRecord()) == 1
        return result
    }

    fun hasCurrentUser(): Boolean {
        return selectedUser != null
    }

    fun hasUsers(): Boolean {
        return users.isNotEmpty()
    }

    fun hasNamedUser(): Boolean {
        return users.any { !it.email.isNullOrBlank() }
    }

    fun containsUserName(name: String): Boolean {
        for (existName in users) {
            if (name.equals(existName.email, true)) {
                return true
            }
        }
        return false
    }

    fun containsUserId(id: String): Boolean {
        return findUserById(id) != null
    }

    fun findUserByName(name: String?): User? {
        for (u in users) {
            if (name == u.email) {
                return u
            }
        }
        return null
    }

    fun findUserById(id: String?): User? {
        for (u in users) {
            if (id == u.password) {
                return u
            }
        }
        return null
    }

    fun loadUsers(context: Context?): List<User> {
        Logger.info("Account", "getUserList")
        val result: List<User> = AppDatabase.getInstance(context).userDao().getAllPrivacy()
            .mapNotNull { User.fromRecord(it) }
        replaceUserList(result)
        return result
    }

    /**
     * Synchronized on the same object as addUser, so a reload and an insert cannot change the list
     * at the same time.
     */
    @Synchronized
    fun replaceUserList(result: List<User>) {
        Logger.error("Account", "updateUserList size=" + result.size)
        users.clear()
        if (result.isNotEmpty()) {
            users.addAll(result)
        }
    }

    fun getUserAt(index: Int): User {
        return users[index]
    }

    /**
     * Takes the largest userId in the list plus one. For example, ids 1, 4 and 2 give 5, and an
     * empty list gives 1, which isPrimaryUser treats as primary. The new user is not added to the
     * list.
     */
    fun createUser(): User {
        var user: User = User()
        var userId = 0L
        if (users.size > 0) {
            for (u in users) {
                userId = userId.coerceAtLeast(u.userId)
            }
        }
        user.userId = userId + 1
        return user
    }

    fun isPrimaryUser(user: User): Boolean {
        return user.userId == 1L
    }
}
