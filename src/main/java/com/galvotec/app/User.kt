/*
 * Models a Parse user account whose typed properties are all delegated to ParseDelegate, and adds
 * role checks on top. The role logic compares the object id of the role pointer against fixed id
 * strings. getUserRole maps that id to a UserRole with a fallback, while each is-method tests one
 * exact id and returns false when the role is missing.
 */
package com.galvotec.app

import com.parse.ParseClassName
import com.parse.ParseObject
import com.parse.ParseRole
import com.parse.ParseUser
import com.galvotec.app.utils.ParseDelegate
import org.json.JSONObject

/**
 * Binds this subclass to Parse's built-in _User class, so user queries and the current user can
 * come back as User instances.
 */
@ParseClassName("_User")
class User : ParseUser(){
    var userMasterKey : Boolean? by ParseDelegate()
    var authData: JSONObject? by ParseDelegate()
    var address: String? by ParseDelegate()
    var corrections: Int? by ParseDelegate()
    var role : ParseRole? by ParseDelegate()
    var useMasterKey : Boolean? by ParseDelegate()
    var jobTitle : String? by ParseDelegate()
    var firstName: String? by ParseDelegate()
    var company: String? by ParseDelegate()
    var rating: Double by ParseDelegate()
    var redo: Int by ParseDelegate()
    var archived: Boolean? by ParseDelegate()
    var hotels: List<ParseObject>?by ParseDelegate()
    var signedIn: Boolean? by ParseDelegate()
    var lastName:String? by ParseDelegate()
    var userRole:String? by ParseDelegate()
    var profilePic: String? by ParseDelegate()
    var emailVerified: Boolean? by ParseDelegate()
    var contactNumber: Long? by ParseDelegate()
    var city: String? by ParseDelegate()
    var zipCode: Int? by ParseDelegate()
    var hotelID: Hotel? by ParseDelegate()
    var state: String? by ParseDelegate()

    // Maps the object id of the user's Parse role to a UserRole; unknown or missing roles count as user
    fun getUserRole() : UserRole
    {
        // For example, objectId "nDmjcnsbhK" yields admin, while a null role matches no branch and
        // reaches else.
        when (this.role?.objectId) {
            "Dk8crMrURK" -> {
                return UserRole.superAdmin
            }
            "nDmjcnsbhK" -> {
                return UserRole.admin
            }
            "WT2IJPj3Nw" -> {
                return UserRole.user
            }
            "fwGboUzwcW" -> {
                return UserRole.frontOfficer
            }
            else -> return UserRole.user
        }
    }

    fun isSuperadmin() : Boolean
    {
        return this.role?.objectId == "Dk8crMrURK"
    }

    fun isAdmin() : Boolean
    {
        return this.role?.objectId == "nDmjcnsbhK"
    }

    fun isFront_office() : Boolean
    {
        return this.role?.objectId == "fwGboUzwcW"
    }

    fun isUser() : Boolean
    {
        // Unlike getUserRole, a null role or an unknown id gives false here, so the two checks can
        // disagree for the same user.
        return this.role?.objectId == "WT2IJPj3Nw"
    }
}
