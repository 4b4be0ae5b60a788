#!/usr/bin/env bash
# Stand-in for the hotel's backend: loads the plainest data the app's jobs need into the local Parse server
# (master-key REST, fixed objectIds). Idempotent: an object that is already there is left as it is.
set -eu
export PARSE_URL=${PARSE_URL:-http://127.0.0.1:1337/parse}
export PARSE_APP_ID=${PARSE_APP_ID:-testAppId} PARSE_MASTER_KEY=${PARSE_MASTER_KEY:-testMasterKey}
exec node - <<'JS'
const zlib = require('zlib');
const { PARSE_URL, PARSE_APP_ID, PARSE_MASTER_KEY } = process.env;
const headers = { 'X-Parse-Application-Id': PARSE_APP_ID, 'X-Parse-Master-Key': PARSE_MASTER_KEY };

async function call(method, path, body, contentType = 'application/json') {
  const res = await fetch(`${PARSE_URL}/${path}`, {
    method, headers: { ...headers, 'Content-Type': contentType },
    body: body === undefined || Buffer.isBuffer(body) ? body : JSON.stringify(body),
  });
  const json = await res.json();
  if (!res.ok && res.status !== 404) throw new Error(`${method} ${path}: ${res.status} ${JSON.stringify(json)}`);
  return res.ok ? json : null;
}
const pointer = (className, objectId) => ({ __type: 'Pointer', className, objectId });
const restPath = (className) => ({ _User: 'users', _Role: 'roles' }[className] || `classes/${className}`);
let created = 0;
// Creates className/objectId from fields() unless it is there already.
async function ensure(className, objectId, fields) {
  if (await call('GET', `${restPath(className)}/${objectId}`)) return;
  await call('POST', restPath(className), { objectId, ...(await fields()) });
  created++;
}

// A placeholder image served by the server itself: one solid shape (a disc, or a full rectangle).
function png(rgb, width, height, disc) {
  const raw = Buffer.alloc((width * 4 + 1) * height);
  for (let y = 0; y < height; y++) {
    for (let x = 0; x < width; x++) {
      const r = width / 2, inside = !disc || (x + 0.5 - r) ** 2 + (y + 0.5 - r) ** 2 <= r * r;
      raw.writeUInt32BE(inside ? ((rgb << 8) | 0xff) >>> 0 : 0, y * (width * 4 + 1) + 1 + x * 4);
    }
  }
  const chunk = (type, data) => {
    const b = Buffer.alloc(data.length + 12);
    b.writeUInt32BE(data.length); b.write(type, 4); data.copy(b, 8);
    b.writeUInt32BE(zlib.crc32(b.subarray(4, data.length + 8)), data.length + 8);
    return b;
  };
  const header = Buffer.alloc(13);
  header.writeUInt32BE(width); header.writeUInt32BE(height, 4); header.set([8, 6, 0, 0, 0], 8);
  return Buffer.concat([Buffer.from('89504e470d0a1a0a', 'hex'), chunk('IHDR', header),
    chunk('IDAT', zlib.deflateSync(raw)), chunk('IEND', Buffer.alloc(0))]);
}
const upload = async (name, image) => (await call('POST', `files/${name}.png`, image, 'image/png')).url;

const HOTEL = 'seedHotel';
const hotel = pointer('Hotel', HOTEL);
const ROLES = { superadmin: ['Dk8crMrURK', 'Superadmin', 'superAdmin'], admin: ['nDmjcnsbhK', 'Admin', 'admin'],
  frontoffice: ['fwGboUzwcW', 'Front office', 'frontOfficer'], staff: ['WT2IJPj3Nw', 'Staff', 'user'] };
const userId = (username) => `seedUser${username}`;
const STATUSES = [ // RoomStatusEnum: objectId, name, icon colour
  ['yOBna2bOg6', 'Checkout', 0xd32f2f], ['DRkiggK8CZ', 'Stay over', 0x1976d2], ['3RUbmKxo1F', 'Needs cleaning', 0xf57c00],
  ['6llm0Cg8wA', 'DND', 0x7b1fa2], ['lA4yNgAPsB', 'Out of order', 0x424242], ['HZ4TeAv89Y', 'Ready', 0x388e3c],
  ['8tNNHd9mV4', 'Redo', 0xc2185b], ['DMV5QjWfRG', 'In progress', 0xfbc02d], ['2clzSu9Q9e', 'Done', 0x00897b]];
const READY = 'HZ4TeAv89Y', CHECKOUT = 'yOBna2bOg6', NEEDS_CLEANING = '3RUbmKxo1F';

(async () => {
  await ensure('Hotel', HOTEL, () => ({ name: 'Seed Hotel', archived: false, owner: pointer('_User', userId('superadmin')),
    users: Object.keys(ROLES).map((username) => pointer('_User', userId(username))) }));
  for (const [username, [roleId, roleName, userRole]] of Object.entries(ROLES)) {
    await ensure('_Role', roleId, () => ({ name: roleName, ACL: { '*': { read: true } } }));
    await ensure('_User', userId(username), () => ({
      username, password: 'password1', email: `${username}@example.com`, firstName: roleName, lastName: 'Seed',
      hotelID: hotel, hotels: [hotel], role: pointer('_Role', roleId), userRole, archived: false,
      rating: 5, redo: 0, signedIn: false }));
  }
  for (const [objectId, name, colour] of STATUSES) {
    await ensure('RoomStatus', objectId, async () => {
      const icon = await upload(name.replace(/ /g, '_'), png(colour, 48, 48, true));
      return { name, iconUrl: icon };
    });
  }
  await ensure('RoomType', 'seedRoomType', async () => ({ name: 'Standard', description: 'Standard double room',
    picture: await upload('room_type', png(0x90a4ae, 160, 120, false)), hotelID: hotel,
    roomFacilities: [{ text: 'Wi-Fi' }, { text: 'TV' }, { text: 'Air conditioning' }],
    dnd: 5, stayOverTime: 20, needsCleaningTime: 30, checkoutTime: 45 }));
  await ensure('Building', 'seedBuilding', () => ({ name: 'Main building', totalFloors: 2, hotelID: hotel, archived: false }));
  const rooms = [['101', 1, READY, 'clean'], ['102', 1, CHECKOUT, 'dirty', 'RES-102'], ['201', 2, NEEDS_CLEANING, 'dirty']];
  for (const [name, floorNumber, status, roomStatusState, reservationID] of rooms) {
    await ensure('Rooms', `seedRoom${name}`, () => ({ name, floorNumber, roomID: name, building: pointer('Building', 'seedBuilding'),
      hotelID: hotel, roomType: pointer('RoomType', 'seedRoomType'), roomStatus: pointer('RoomStatus', status),
      roomStatusState, reservationID, archived: false }));
  }
  await ensure('Checklist', 'seedChecklist', () => ({ name: 'Bathroom', hotelID: hotel, createdBy: pointer('_User', userId('admin')) }));
  await ensure('ChecklistItem', 'seedChecklistItem', () => ({ name: 'Shower head', checklist: pointer('Checklist', 'seedChecklist'),
    hotelID: hotel, createdBy: pointer('_User', userId('admin')) }));
  // A second hotel with a PMS token (the rooms screens' PMS paths), its admin, building and room
  const pmsHotel = pointer('Hotel', 'roomsPmsHotel');
  await ensure('Hotel', 'roomsPmsHotel', () => ({ name: 'Rooms PMS Hotel', archived: false, owner: pointer('_User', 'roomsPmsAdmin'),
    users: [pointer('_User', 'roomsPmsAdmin')], cloudbeds_access_token: 'roomsPmsAccessToken', cloud_beds_refresh_auth: 'roomsPmsRefreshToken' }));
  await ensure('_User', 'roomsPmsAdmin', () => ({ username: 'roomsPmsAdmin', password: 'password1', email: 'roomsPmsAdmin@example.com',
    firstName: 'Admin', lastName: 'Pms', hotelID: pmsHotel, hotels: [pmsHotel], role: pointer('_Role', ROLES.admin[0]), userRole: 'admin',
    archived: false, rating: 5, redo: 0, signedIn: false }));
  await ensure('Building', 'roomsPmsBuilding', () => ({ name: 'PMS building', totalFloors: 1, hotelID: pmsHotel, archived: false }));
  await ensure('Rooms', 'roomsPmsRoomP101', () => ({ name: 'P101', floorNumber: 1, roomID: 'P101', building: pointer('Building', 'roomsPmsBuilding'),
    hotelID: pmsHotel, roomType: pointer('RoomType', 'seedRoomType'), roomStatus: pointer('RoomStatus', READY),
    roomStatusState: 'clean', archived: false }));
  await ensure('Departments', 'seedDepartments', () => ({ hotelID: hotel,
    departments: [{ text: 'Housekeeping' }, { text: 'Maintenance' }, { text: 'Front office' }] }));
  await ensure('InventoryDetails', 'seedInventoryItem', () => ({ hotelID: hotel, productName: 'Towels',
    productDescription: 'Bath towels', quantityAvailable: 4, alertLimit: 5, createdBy: pointer('_User', userId('admin')) }));
  await ensure('Briefs', 'seedBrief', () => ({ hotelID: hotel, title: 'Welcome', description: 'Read the house rules.',
    color: '0xff1976d2', assignedTo: [pointer('_User', userId('staff'))], videoLinks: [], videoDetails: [], default: false }));
  await ensure('Library', 'seedLibrary', () => ({ hotelID: hotel, name: 'Onboarding', color: '0xff388e3c', default: false,
    createdBy: pointer('_User', userId('admin')), briefs: [pointer('Briefs', 'seedBrief')] }));

  console.log(`seeded ${PARSE_URL}: ${created} objects created; hotel ${HOTEL}`);
  for (const [username, [roleId, roleName]] of Object.entries(ROLES)) {
    console.log(`  ${username} / password1  (${roleName}, role ${roleId}, user ${userId(username)})`);
  }
})().catch((e) => { console.error(e.message); process.exit(1); });
JS
