/*
 * A plain class holding a Briefs list that defaults to empty; equality is by reference.
 */
package com.galvotec.app

class GetAllBriefsEventRequest(val fetchBriefs:List<Briefs> =emptyList())
