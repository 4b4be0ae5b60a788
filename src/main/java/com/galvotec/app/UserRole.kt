/*
 * Enumerates four user roles; each ordinal follows the declared order, from superAdmin at 0 to
 * user at 3.
 */
package com.galvotec.app

enum class UserRole{
    superAdmin,
    admin,
    frontOfficer,
    user
}
