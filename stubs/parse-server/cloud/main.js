// Stand-in for the hotel's backend: the cloud functions the app calls, with a stand-in for the hotel's PMS
// (Cloudbeds) that keeps its state in Parse: the token on the Hotel, each room's PMS id, housekeeping state
// ("clean"/"dirty") and reservation on its Rooms row.
const crypto = require('crypto');

const master = { useMasterKey: true };
const READY = 'HZ4TeAv89Y'; // RoomStatusEnum.READY
const TOKEN_LIFETIME_SECONDS = 3600;
const text = { type: String, required: true };
const signedIn = (fields) => ({ requireUser: true, fields });

// Sets one number on another user, which only the master key may do.
async function setUserNumber(objectId, key, value) {
  const user = await new Parse.Query(Parse.User).get(objectId, master);
  user.set(key, value);
  await user.save(null, master);
  return { objectId, [key]: user.get(key) };
}

Parse.Cloud.define('updateCorrection', (req) => setUserNumber(req.params.objectId, 'rating', req.params.rating),
  signedIn({ objectId: text, rating: { type: Number, required: true } }));

Parse.Cloud.define('updateRedo', (req) => setUserNumber(req.params.objectId, 'redo', req.params.redo),
  signedIn({ objectId: text, redo: { type: Number, required: true } }));

const getHotel = (hotelId) => new Parse.Query('Hotel').get(hotelId, master);
const expired = (hotel) => hotel.get('cloudbeds_token_expires') && hotel.get('cloudbeds_token_expires') < new Date();

// The PMS answers a hotel that holds an unexpired access token; it acts with the token stored on the hotel,
// which refreshAccessToken keeps current.
async function pmsHotel(hotelId) {
  const hotel = await getHotel(hotelId);
  if (!hotel.get('cloudbeds_access_token')) throw new Parse.Error(Parse.Error.SCRIPT_FAILED, 'hotel has no PMS access token');
  if (expired(hotel)) throw new Parse.Error(Parse.Error.SCRIPT_FAILED, 'PMS access token expired');
  return hotel;
}

const pmsRoom = (room) => ({
  roomID: room.get('roomID'), roomName: room.get('name'), floorNumber: room.get('floorNumber'),
  roomStatus: room.get('roomStatusState') || null, reservationID: room.get('reservationID') || null,
});

Parse.Cloud.define('checkTokenStatus', async (req) => {
  const hotel = await getHotel(req.params.hotelId);
  if (!hotel.get('cloudbeds_access_token') || hotel.get('cloudbeds_access_token') !== req.params.cloud_beds_token) {
    throw new Parse.Error(Parse.Error.SCRIPT_FAILED, 'PMS access token invalid');
  }
  if (expired(hotel)) throw new Parse.Error(Parse.Error.SCRIPT_FAILED, 'PMS access token expired');
  return 'valid';
}, signedIn({ hotelId: text }));

Parse.Cloud.define('refreshAccessToken', async (req) => {
  const hotel = await getHotel(req.params.hotelId);
  if (!hotel.get('cloud_beds_refresh_auth') || hotel.get('cloud_beds_refresh_auth') !== req.params.cloud_beds_refresh_token) {
    throw new Parse.Error(Parse.Error.SCRIPT_FAILED, 'PMS refresh token invalid');
  }
  const accessToken = crypto.randomBytes(16).toString('hex');
  hotel.set('cloudbeds_access_token', accessToken);
  hotel.set('cloudbeds_token_expires', new Date(Date.now() + TOKEN_LIFETIME_SECONDS * 1000));
  await hotel.save(null, master);
  return { access_token: accessToken, refresh_token: hotel.get('cloud_beds_refresh_auth'), expires_in: TOKEN_LIFETIME_SECONDS };
}, signedIn({ hotelId: text }));

// Sets the room's housekeeping state in the PMS ("clean" for Ready, else "dirty") and its status in Parse;
// returns the new state.
Parse.Cloud.define('postHousekeepingStatus', async (req) => {
  const { hotelId, roomId, roomObjectId, roomStatusId } = req.params;
  const hotel = await pmsHotel(hotelId);
  const room = await new Parse.Query('Rooms').equalTo('hotelID', hotel).get(roomObjectId, master);
  if (!roomId || room.get('roomID') !== roomId) throw new Parse.Error(Parse.Error.SCRIPT_FAILED, `room ${roomId} not found in the PMS`);
  const state = roomStatusId === READY ? 'clean' : 'dirty';
  room.set('roomStatusState', state);
  room.set('roomStatus', Parse.Object.extend('RoomStatus').createWithoutData(roomStatusId));
  await room.save(null, master);
  return state;
}, signedIn({ hotelId: text, roomObjectId: text, roomStatusId: text }));

// Checks the reservation out of the room in the PMS: the room loses the reservation and becomes dirty.
Parse.Cloud.define('postCheckout', async (req) => {
  const { hotelId, roomId, reservationID } = req.params;
  const hotel = await pmsHotel(hotelId);
  const room = await new Parse.Query('Rooms').equalTo('hotelID', hotel).equalTo('roomID', roomId)
    .equalTo('reservationID', reservationID).first(master);
  if (!roomId || !reservationID || !room) {
    return { success: false, message: `Reservation ${reservationID} not found in room ${roomId}` };
  }
  room.unset('reservationID');
  room.set('roomStatusState', 'dirty');
  await room.save(null, master);
  return { success: true, message: `Reservation ${reservationID} checked out` };
}, signedIn({ hotelId: text }));

// The hotel's rooms as the PMS knows them, as a JSON string.
Parse.Cloud.define('getRooms', async (req) => {
  const hotel = await pmsHotel(req.params.hotelId);
  const rooms = await new Parse.Query('Rooms').equalTo('hotelID', hotel).exists('roomID').ascending('name').limit(5000).find(master);
  return JSON.stringify(rooms.map(pmsRoom));
}, signedIn({ hotelId: text }));

// Syncs the PMS housekeeping state of one floor's rooms into Parse (a room without one takes it from its
// status: Ready is "clean", else "dirty") and returns those rooms as a JSON string.
Parse.Cloud.define('getHousekeepingStatus', async (req) => {
  const { hotelId, buildingId, floorNumber } = req.params;
  const hotel = await pmsHotel(hotelId);
  const rooms = await new Parse.Query('Rooms').equalTo('hotelID', hotel).exists('roomID')
    .equalTo('building', Parse.Object.extend('Building').createWithoutData(buildingId))
    .equalTo('floorNumber', floorNumber).limit(5000).find(master);
  const unsynced = rooms.filter((room) => !room.get('roomStatusState'));
  unsynced.forEach((room) => room.set('roomStatusState', room.get('roomStatus')?.id === READY ? 'clean' : 'dirty'));
  await Parse.Object.saveAll(unsynced, master);
  return JSON.stringify(rooms.map(pmsRoom));
}, signedIn({ hotelId: text, buildingId: text, floorNumber: { type: Number, required: true } }));
